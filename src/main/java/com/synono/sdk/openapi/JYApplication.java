/*
 * Application base that forwards every application callback to JYSDK's channel plugin, always
 * after the framework's super call. In onCreate it also starts the user, pay and tracker plugins
 * of the same JYSDK instance.
 */
package com.synono.sdk.openapi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;

/**
 * SDK 的 Application 基类：加载 SDK 配置，把应用级回调交给渠道插件，并启动用户、支付、统计插件。
 */
public class JYApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The JYSDK class loads here, before onCreate, so the singleton and its plugin fields are
        // already built at attach time.
        JYSDK.getInstance().apiPlugin.attachBaseContext(base);
    }

    /**
     * The SDK config is loaded first: UserPlugin.initUser and TrackerPlugin.initTracker read it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SDKConfigHelper.getInstance().loadSDKConfig(this);
        JYSDK sdk = JYSDK.getInstance();
        // The channel plugin gets applicationOnCreate before the user, pay and tracker plugins are
        // initialised.
        sdk.apiPlugin.applicationOnCreate(this);
        sdk.userPlugin.initUser(this);
        sdk.payPlugin.initPay(this);
        sdk.trackerPlugin.initTracker(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JYSDK.getInstance().apiPlugin.applicationOnTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JYSDK.getInstance().apiPlugin.applicationOnLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        JYSDK.getInstance().apiPlugin.applicationOnTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().apiPlugin.applicationOnConfigurationChanged(newConfig);
    }
}
