/*
 * Requests the user's openid from the QQ OAuth "me" endpoint with an asynchronous GET. It sends
 * the base parameters plus unionid set to "1" and hands the reply to the handle through the base
 * class callback wrapper.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.os.Bundle;

/**
 * 获取QQopenId请求类。
 */
public class QqOpenIdRequest extends BaseOauthRequest {
    public static final String OPEN_ID_URL = "https://openmobile.qq.com/oauth2.0/me";

    public QqOpenIdRequest(Context ignoredContext, OauthConfig oauthConfig) {
        super(oauthConfig);
    }

    /**
     * 用于获取用户的openid。
     *
     * @param handle 请求结果回调
     */
    public void requestOpenId(final RequestHandle handle) {
        Bundle parameters = this.composeBaseParams();
        parameters.putString("unionid", "1");
        HttpClient.requestAsync(this.oauthConfig, AppSignProvider.get(), OPEN_ID_URL, parameters, "GET", new BaseOauthRequest.OauthCallbackWrapper(handle));
    }
}
