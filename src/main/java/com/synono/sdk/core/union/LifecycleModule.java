/*
 * A module makes one handler per Activity through createHandler; start may run more than once
 * before destroy.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

/**
 * 跟随 AuthActivity 生命周期处理结果的模块（微信的回调界面）
 */
public interface LifecycleModule {

    LifecycleHandler createHandler(Activity activity);

    interface LifecycleHandler {
        /**
         * AuthActivity 创建或收到新 Intent 时调用
         */
        void start();

        void destroy();
    }
}
