/*
 * Real-name outcome: success with no data, failure with a code and message, and finish with a
 * UserInfo.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 实名认证回调
 */
public interface RealNameAuthListener {

    void onRealNameAuthSuccess();

    void onRealNameAuthFailure(int code, String msg);

    void onRealNameAuthFinish(UserInfo userInfo);
}
