/*
 * Implements the API plugin for a channel that needs no setup of its own. It reports itself as
 * initialized, completes init at once, and leaves every application and activity lifecycle hook
 * empty. Splash handling signals start and end back to back without waiting. Back-press handling
 * closes an open slide menu first and tells the listener whether the press was consumed.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.synono.sdk.core.proxy.plugin.base.APIBasePlugin;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;

public class APIPlugin extends APIBasePlugin {

    /**
     * Returns true unconditionally, so callers never wait on an init step from this plugin.
     */
    @Override
    public boolean isSDKInited() {
        return true;
    }

    @Override
    public void init(Activity activity, InitListener initListener) {
        // Success is reported synchronously inside the call; a null listener makes init a no-op.
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void applicationOnTrimMemory(int level) {

    }

    @Override
    public void applicationOnTerminate() {

    }

    @Override
    public void applicationOnLowMemory() {

    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

    }

    /**
     * Callers receive null from this plugin and must handle that value.
     */
    @Override
    public String getChannel(Context appContext) {
        return null;
    }

    @Override
    public void showAppSplash(int delay, AppSplashListener appSplashListener) {
        // The delay argument is not used: start and end fire immediately and in that order, and
        // nothing happens when the listener is null.
        if (appSplashListener != null) {
            appSplashListener.onSplashStart();
            appSplashListener.onSplashEnd();
        }
    }

    @Override
    public void onBackPressed(Activity activity,
                              BackPressedListener backPressedListener) {
        // An open slide menu consumes the back press. It is closed, the listener is told true, and
        // the early return keeps the false report below from also firing.
        if(SlideMenuManager.getInstance().isSlideMenuOpened()) {
            SlideMenuManager.getInstance().closeSlideMenu(false);
            if (backPressedListener != null) {
                backPressedListener.handleBackPressed(true);
            }
            return;
        }
        // With no menu open, the listener gets false, signalling that the press was not handled
        // here.
        if (backPressedListener != null) {
            backPressedListener.handleBackPressed(false);
        }
    }

    /**
     * Nothing is stored, so a listener passed here receives no callbacks from this plugin.
     */
    @Override
    public void onAppSplashListener(AppSplashListener appSplashListener) {

    }

}
