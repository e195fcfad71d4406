/*
 * Binding callbacks: success and finish both pass a UserInfo, while failure passes only a code and
 * message.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 账号绑定回调
 */
public interface BindingListener {

    void onBindingSuccess(UserInfo userInfo);

    void onBindingFailure(int code, String msg);

    void onBindingFinish(UserInfo userInfo);
}
