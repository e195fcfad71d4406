/*
 * Every method has an empty body, so subclasses override only the outcomes they care about; a
 * module reports at most one of them.
 */
package com.synono.sdk.core.union;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * 三方请求结果回调，调用方只覆写关心的方法；都在主线程回调
 */
public abstract class SdkResultCallback {

    public void onLoginSuccess(WeChatUserInfo userInfo) {
    }

    public void onPaySuccess(String data, String msg) {
    }

    public void onShareSuccess() {
    }

    public void onMiniProgramResult(WXLaunchMiniProgram.Resp resp) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onCancel() {
    }
}
