/*
 * Initializes the AppLog analytics SDK when the host calls initTracker. It reads an app id and
 * name from the SDK configuration and skips all setup if either is empty or the application is
 * null. After AppLog.init it registers activity lifecycle callbacks that forward every resume and
 * pause to AppLog, and the other callbacks do nothing. Each call to initTracker that gets past the
 * check registers another set of callbacks.
 */
package com.synono.sdk.tracker.jrtt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.proxy.TrackerBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

public class TrackerPlugin implements TrackerBaseProxy {
    @Override
    public void initTracker(Application application) {
        // 今日头条SDK初始化
        initJRTTTracker(application);
    }
    private void initJRTTTracker(Application application) {
        String appId = SDKConfigHelper.getInstance().getSDKConfigValue("jrtt_appid");
        String appName = SDKConfigHelper.getInstance().getSDKConfigValue("jrtt_name");
        // Both config keys must be non-empty; if either is missing, AppLog is never initialized
        // and no lifecycle callbacks are registered.
        if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            return;
        }
        LogUtils.d(String.format("initJRTTTracker【AppId：%s | Name：%s】", appId, appName));
        InitConfig config = new InitConfig(appId, appName);
        config.setUriConfig(0);
        config.setLogger((msg, throwable) -> LogUtils.d("[jrtt log]>>>msg：" + msg + " | exception: " + (throwable == null ? "" : throwable.getMessage())));
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(application, config);
        // Registered only after AppLog.init, so onResume and onPause always reach an initialized
        // AppLog; activities resumed before this point are not reported.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLog.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLog.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
