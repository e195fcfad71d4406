/*
 * Abstract contract a channel plugin fills in: setting up the channel SDK and its splash, then one
 * forwarding hook per Application and Activity lifecycle event. Each Activity hook receives the
 * activity explicitly, so one plugin instance can serve any activity. Results come back through
 * the listeners callers pass, not through return values.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;

/**
 * Base for channel API plugins: channel init and splash, and the application and activity hooks
 * JYApplication and JYSDK pass on.
 */
public abstract class APIBasePlugin {

    public abstract boolean isSDKInited();

    /**
     * Completion is reported through initListener rather than returned.
     */
    public abstract void init(Activity activity, InitListener initListener);

    public abstract String getChannel(Context appContext);

    public abstract void showAppSplash(int delay, AppSplashListener appSplashListener);

    public abstract void onAppSplashListener(AppSplashListener appSplashListener);

    /**
     * These Application-level hooks take no Activity. On Android, attachBaseContext runs before
     * applicationOnCreate.
     */
    public abstract void attachBaseContext(Context context);

    public abstract void applicationOnCreate(Application application);

    public abstract void applicationOnTrimMemory(int level);

    public abstract void applicationOnTerminate();

    public abstract void applicationOnLowMemory();

    public abstract void applicationOnConfigurationChanged(Configuration newConfig);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode,
                                          Intent data);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * The arrays come as Android delivers them: grantResults[i] is the result for permissions[i].
     */
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults);

    public abstract void onBackPressed(Activity activity, BackPressedListener backPressedListener);
}
