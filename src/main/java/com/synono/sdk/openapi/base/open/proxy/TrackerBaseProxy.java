/*
 * Statistics plugin contract with a single setup call that takes the Application.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Application;

/**
 * 数据统计插件接口
 */
public interface TrackerBaseProxy {

    void initTracker(Application application);
}
