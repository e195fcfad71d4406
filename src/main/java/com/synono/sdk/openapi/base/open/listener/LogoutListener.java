/*
 * Logout outcome: success with no data, or failure with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 注销回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure(int code, String msg);
}
