package com.synono.sdk.core.union;

import android.os.Bundle;

/**
 * 登陆回调
 */
public interface SocialLoginListener {
    /**
     * 登陆 回调
     * @param data 登录信息
     */
    void onSuccess(Bundle data);
    /**
     * 登陆失败回调
     * @param code 失败码
     * @param msg 失败信息
     */
    void onFailure(int code, String msg);
    /**
     * 登陆取消回调
     */
    void onCancel();

}
