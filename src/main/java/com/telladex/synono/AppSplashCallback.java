/*
 * Splash listener whose start callback only logs. Its end callback is the point where control
 * passes back to the same SplashActivity it was built with.
 */
package com.telladex.synono;

import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * When the app splash ends, SplashActivity goes on to the splash ad.
 */
final class AppSplashCallback implements AppSplashListener {

    private final SplashActivity activity;

    AppSplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashStart() {
        LogUtils.d("onSplashStart");
    }

    @Override
    public void onSplashEnd() {
        LogUtils.d("onSplashEnd");
        activity.showSplashAd();
    }
}
