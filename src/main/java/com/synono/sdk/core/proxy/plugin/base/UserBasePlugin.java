/*
 * Supplies user-plugin setup steps that a subclass runs during its own initialization. init
 * registers activity lifecycle callbacks on the Application. Those callbacks reset account state
 * in UnionFacade when the launcher activity is created, or when an activity of the same class as
 * the SDK's context activity is destroyed, and they switch the shake listener on at resume and off
 * at pause. initAuth reads three SDK config values and passes them, with the provider singletons,
 * to the auth builder. initShake installs a shake handler that rebuilds the floating view only for
 * a logged-in user whose view is missing.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.synono.sdk.core.union.ConfigProvider;
import com.synono.sdk.core.union.AuthInitBuilder;
import com.synono.sdk.core.union.ChannelConfig;
import com.synono.sdk.core.union.DeviceInfoProvider;
import com.synono.sdk.core.union.FloatViewManager;
import com.synono.sdk.core.union.UnionFacade;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;
import com.synono.sdk.openapi.base.open.utils.ShakeUtils;

public abstract class UserBasePlugin implements UserBaseProxy {

    public void init(Application application) {
        //注册生命周期回调，只监听appActivity的生命周期回调
        if (application == null) {
            return;
        }
        // These callbacks fire for every activity in the app, so each handler below filters for
        // the activity it cares about.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity != null) {
                    // The launch intent's component names the launcher activity; a null at any
                    // step in this chain skips the reset.
                    PackageManager pm = activity.getPackageManager();
                    if (pm != null) {
                        Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
                        if (intent != null) {
                            ComponentName cn = intent.getComponent();
                            if (cn != null) {
                                //主activity的classname
                                String mainActivityName = cn.getClassName();
                                //当前activity
                                String curActivityName = activity.getClass().getName();
                                // Matching is by class name against the launcher activity, so
                                // resetAccountState fires each time that activity is created,
                                // including after recreation.
                                if (curActivityName != null &&
                                        curActivityName.equals(mainActivityName)) {
                                    UnionFacade.getInstance().resetAccountState();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Registration uses the ShakeUtils instance obtained for the resumed activity.
                ShakeUtils.getInstance(activity).registerListener();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pairs with the registration on resume, but here the instance is looked up from
                // the SDK's context activity, not from the paused activity.
                ShakeUtils.getInstance(JYSDK.getInstance().getContextActivity())
                    .unregisterListener();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Fires resetAccountState when the destroyed activity has the same class as the SDK's
            // current context activity. A null context activity skips it.
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    Activity contextActivity = JYSDK.getInstance().getContextActivity();
                    String curActivityName = activity.getClass().getName();
                    if (contextActivity != null && curActivityName.equals(
                            contextActivity.getClass().getName())) {
                        UnionFacade.getInstance().resetAccountState();
                    }
                }
            }
        });
    }


    /**
     * 初始化鉴权接口
     */
    public void initAuth(Context appContext) {
        // The values go to the builder as read, with no check for missing keys.
        String pId = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
        String wxAppId = SDKConfigHelper.getInstance().getSDKConfigValue("wx_appid");
        String qqAppId = SDKConfigHelper.getInstance().getSDKConfigValue("qq_appid");
        // build() runs only after every setter, so the builder sees all three ids and all three
        // providers.
        AuthInitBuilder.getInstance()
                .setWxAppId(wxAppId)
                .setQqAppId(qqAppId)
                .setPid(pId)
                .setDeviceInfoProvider(DeviceInfoProvider.getInstance())
                .setChannelConfig(ChannelConfig.getInstance())
                .setConfigProvider(ConfigProvider.getInstance())
                .build();
    }


    public void initShake(Context appContext) {
        if (appContext == null) {
            return;
        }
        // The handler runs on each shake detected by this ShakeUtils instance.
        ShakeUtils.getInstance(appContext).setOnShakeListener(() -> {
            // Both conditions must hold, so a shake does nothing when no user is logged in or when
            // the float view is present.
            if (JYSDK.getInstance().isLogined()
                    && FloatViewManager.getInstance().isFloatViewMissing()) {
                Activity contextActivity = JYSDK.getInstance().getContextActivity();
                // A null context activity skips the rebuild, since the view needs an activity to
                // attach to.
                if (contextActivity != null) {
                    FloatViewManager.getInstance().rebuildFloatView(contextActivity);
                }
            }
        });
    }

}
