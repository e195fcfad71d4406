/*
 * Login ends one of three ways: a UserInfo on success, a code and message on failure, or cancel.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 登录回调
 */
public interface LoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure(int code, String msg);

    void onLoginCancel();
}
