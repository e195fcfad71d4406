/*
 * Callbacks for one splash ad: shown, closed, or error with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 开屏广告回调
 */
public interface ADSplashListener {

    void onSplashShow();

    void onSplashClose();

    void onSplashError(int code, String msg);
}
