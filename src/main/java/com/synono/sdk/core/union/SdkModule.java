/*
 * Base for one pending third-party request. Each instance takes a fresh Sign from
 * CallbackRegistry.nextId, and report removes the module from AuthInitBuilder.modules before
 * posting the outcome through Run.onUiAsync.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Intent;

import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.openapi.base.open.handler.Run;

/**
 * 一个等待结果的三方请求。Sign 在 AuthActivity 中找回本模块；每个模块只报告一次结果。
 */
public abstract class SdkModule {

    public final String sign = String.valueOf(CallbackRegistry.nextId());
    public final ApiRequest request;
    public final SdkResultCallback callback;

    public SdkModule(ApiRequest request, SdkResultCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public int getType() {
        return request.type;
    }

    public String getSign() {
        return sign;
    }

    /**
     * 发起请求
     */
    public abstract void start();

    /**
     * 报告结果：模块离开等待列表，结果在主线程回调；已报告过的模块不再回调
     */
    public void report(Runnable outcome) {
        // remove returns true only on the first call while the module is listed. Later reports,
        // such as a cancel after a success, are dropped, and a module that was never added is
        // never reported.
        if (AuthInitBuilder.modules.remove(this)) {
            Run.onUiAsync(outcome);
        }
    }

    /**
     * 拉起带 Sign 的 AuthActivity，由它把 Activity 交给本模块
     */
    public void startAuthActivity() {
        Intent intent = new Intent(request.context, AuthActivity.class);
        intent.putExtra("Sign", sign);
        if (!(request.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        request.context.startActivity(intent);
    }
}
