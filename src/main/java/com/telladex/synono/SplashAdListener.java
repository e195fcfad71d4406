/*
 * Splash-ad listener. Closing the ad and failing to load it both end in goMainPage, so the game
 * opens either way.
 */
package com.telladex.synono;

import com.synono.sdk.openapi.base.open.listener.ADSplashListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * When the splash ad closes or there is none, SplashActivity goes on to the game.
 */
final class SplashAdListener implements ADSplashListener {

    private final SplashActivity activity;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashShow() {
        LogUtils.d("开屏广告展示");
    }

    @Override
    public void onSplashClose() {
        activity.goMainPage();
    }

    @Override
    public void onSplashError(int code, String msg) {
        LogUtils.d("开屏广告失败: " + code + " " + msg);
        // An error takes the same path as a close. Only the log keeps the code and message.
        activity.goMainPage();
    }
}
