/*
 * Start and end notifications for the app's own splash screen.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 应用闪屏回调
 */
public interface AppSplashListener {

    void onSplashStart();

    void onSplashEnd();
}
