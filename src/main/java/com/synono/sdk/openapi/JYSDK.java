/*
 * Singleton front for the game. Game calls and AppActivity lifecycle callbacks pass to the channel
 * plugin; login, logout and pay go to the user and pay plugins with a null listener; game logs
 * also store the latest JYGameInfo in GameInfoHelper. It remembers the activity seen in onCreate
 * and onResume for init, keeps its own init flag, holds one pending permission listener, and
 * answers ad calls from AdService through Run.onUiAsync.
 */
package com.synono.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdService;
import com.synono.sdk.core.proxy.plugin.base.APIBasePlugin;
import com.synono.sdk.core.proxy.plugin.channel.APIPlugin;
import com.synono.sdk.core.proxy.plugin.channel.PayPlugin;
import com.synono.sdk.core.proxy.plugin.channel.UserPlugin;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.core.union.UnionFacade;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.synono.sdk.openapi.base.open.listener.ADPreloadListener;
import com.synono.sdk.openapi.base.open.listener.ADRewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.ADSplashListener;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.permission.PermissionCheckUtils;
import com.synono.sdk.openapi.base.open.proxy.PayBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.TrackerBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;
import com.synono.sdk.tracker.jrtt.TrackerPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：游戏的调用与 AppActivity 的生命周期经这里分发到渠道、用户、支付插件。
 * 登录、注销、支付不带监听，结果经 UnionCallbackManager 交给 SDKGlobalListenerHelper 的内部监听。
 */
public class JYSDK {

    // 初始化成功，与登录 2000、注销 3000、支付 4000 同一套结果码
    private static final int INIT_SUCCESS = 1000;
    /**
     * The request code that onRequestPermissionsResult matches to tell this class's permission
     * requests from any others.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x4A59;
    private static final String DEFAULT_CHANNEL = "default";

    /**
     * Created when the class loads, so JYApplication can reach the plugins from attachBaseContext.
     */
    public static volatile JYSDK instance = new JYSDK();

    // JYApplication passes the application hooks to these same plugins.
    final APIBasePlugin apiPlugin = new APIPlugin();
    final UserBaseProxy userPlugin = new UserPlugin();
    final PayBaseProxy payPlugin = new PayPlugin();
    final TrackerBaseProxy trackerPlugin = new TrackerPlugin();

    /**
     * The last activity passed to onCreate or onResume. init falls back to it, and it is null
     * until one of them runs.
     */
    private Activity contextActivity;
    /**
     * Set only by the init success callback and never cleared.
     */
    private boolean inited;
    /**
     * The listener of the one outstanding requestPermission call; a second request made before the
     * answer replaces it.
     */
    private PermissionListener permissionListener;

    public static JYSDK getInstance() {
        return instance;
    }

    public Activity getContextActivity() {
        return contextActivity;
    }

    public void setDebug(boolean debug) {
        LogUtils.setDebug(debug);
    }

    public void setSDKGlobalListener(SDKGlobalListener listener) {
        SDKGlobalListenerHelper.getInstance().setSDKGlobalListener(listener);
    }

    public void init(Context context) {
        // A non-Activity context falls back to contextActivity, so calling init with the
        // application context before onCreate hands the plugin a null activity.
        Activity activity = context instanceof Activity ? (Activity) context : contextActivity;
        apiPlugin.init(activity, new InitListener() {
            @Override
            public void onInitSuccess() {
                LogUtils.d("SDK初始化成功");
                inited = true;
                // App info is loaded with the context given to init, not the chosen activity, and
                // only after the plugin reports success.
                AppInfoHelper.getInstance().loadAppInfo(context);
                // Success goes to the inner global listener with code INIT_SUCCESS, null data and
                // a freshly built Error.
                SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener()
                        .onResult(INIT_SUCCESS, null, SDKGlobalListener.Error.Builder.create().build());
            }
        });
    }

    public boolean isSDKInited() {
        // Both flags are required: this class's own flag from the init callback and the plugin's
        // own state.
        return inited && apiPlugin.isSDKInited();
    }

    public boolean isLogined() {
        return UnionCallbackManager.getInstance().isLoggedIn();
    }

    public void login(Activity activity) {
        userPlugin.login(activity, null);
    }

    public void logout(Activity activity) {
        userPlugin.logout(activity, null);
    }

    public void pay(Activity activity, PayOrderData payOrderData) {
        payPlugin.pay(activity, payOrderData, null);
    }

    public void sendEnterGameLog(JYGameInfo gameInfo) {
        // Each game log stores the info in GameInfoHelper first, so code that reads it during the
        // plugin call sees the newest role data.
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        userPlugin.enterGame(gameInfo);
    }

    public void sendLevelLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        userPlugin.roleLevel(gameInfo);
    }

    public void sendCreateRoleLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        userPlugin.createRole(gameInfo);
    }

    public void sendGameLoginLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        userPlugin.loginFinish(gameInfo);
    }

    public void sendLoadingLog(String event) {
        LogUtils.d("loading事件：" + event);
        // Only these two event names are acted on; any other name is just logged.
        if ("bi_loading_start".equals(event)) {
            userPlugin.loadingStart();
        } else if ("bi_loading_end".equals(event)) {
            userPlugin.loadingEnd();
        }
    }

    public void sendADTrackLog(String event) {
        // Only logged; no plugin receives ad track events.
        LogUtils.d("广告追踪事件：" + event);
    }

    /**
     * The channel's app splash runs at once; the listener hears its start and end.
     */
    public void onAppSplashListener(AppSplashListener appSplashListener) {
        apiPlugin.onAppSplashListener(appSplashListener);
        apiPlugin.showAppSplash(0, appSplashListener);
    }

    /**
     * Without an ad the splash ends at once through onSplashError, so the caller goes on.
     */
    public void showSplash(Activity activity, String slot, ADSplashListener listener) {
        Run.onUiAsync(() -> {
            // With an ad, onSplashShow and onSplashClose fire back to back in one posted task.
            if (AdService.takeAd(slot)) {
                listener.onSplashShow();
                listener.onSplashClose();
            } else {
                listener.onSplashError(-1, "暂无开屏广告");
            }
        });
    }

    public void preLoadRewardVideo(Activity activity, String slot, ADPreloadListener listener) {
        Run.onUiAsync(() -> {
            // Preload only checks hasAd; showRewardVideo is the call that uses takeAd for the
            // slot.
            if (AdService.hasAd(slot)) {
                listener.onPreloadSuccess();
            } else {
                listener.onPreloadError(-1, "暂无激励视频广告");
            }
        });
    }

    public void showRewardVideo(Activity activity, String slot, ADRewardVideoListener listener) {
        Run.onUiAsync(() -> {
            if (AdService.takeAd(slot)) {
                // The reward is verified before the close, so a game that grants the reward in
                // onRewardVerify has done so by onVideoClose.
                listener.onRewardVerify();
                listener.onVideoClose();
            } else {
                listener.onVideoError(-1, "暂无激励视频广告");
            }
        });
    }

    public String getChannel(Context context) {
        String channel = apiPlugin.getChannel(context);
        // A null channel from the plugin becomes "default"; an empty string is returned as it is.
        return channel != null ? channel : DEFAULT_CHANNEL;
    }

    public String getUUID(Context context) {
        return UUIDUtils.getUUID(context);
    }

    /**
     * Granted permissions answer at once; otherwise the answer comes with onRequestPermissionsResult.
     */
    public void requestPermission(Activity activity, String[] permissions, PermissionListener listener) {
        // If the permissions are already granted, the listener succeeds at once and
        // permissionListener is left untouched.
        if (PermissionCheckUtils.hasPermissions(activity, permissions)) {
            listener.onSuccess();
            return;
        }
        permissionListener = listener;
        // The answer arrives only if the activity's onRequestPermissionsResult is passed on to
        // this class.
        activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Recording the activity here lets a later init with a non-Activity context use it.
        contextActivity = activity;
        apiPlugin.onCreate(activity, savedInstanceState);
        // UnionFacade is told of the activity after the channel plugin's onCreate.
        UnionFacade.getInstance().onActivityAttached(activity);
    }

    public void onStart(Activity activity) {
        apiPlugin.onStart(activity);
    }

    public void onRestart(Activity activity) {
        apiPlugin.onRestart(activity);
    }

    public void onResume(Activity activity) {
        // Updated on every resume, so the remembered activity follows the one in front.
        contextActivity = activity;
        apiPlugin.onResume(activity);
    }

    public void onPause(Activity activity) {
        apiPlugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        apiPlugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        apiPlugin.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        apiPlugin.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        apiPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        apiPlugin.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        apiPlugin.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        apiPlugin.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        apiPlugin.onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The channel plugin sees every permission result, including those for this class's own
        // request code.
        apiPlugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Other request codes, or a missing pending listener, stop here after the plugin has seen
        // them.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        // The field is cleared before the listener runs, so a listener that starts a new request
        // keeps its new listener.
        permissionListener = null;
        List<String> denied = new ArrayList<>();
        // Example: permissions A and B with results granted and denied collect [B], so onFailure
        // gets [B]. If both are granted the list stays empty and onSuccess runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Empty results: the request was interrupted, which is no grant.
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onSuccess();
        } else {
            listener.onFailure(denied.toArray(new String[0]));
        }
    }

    /**
     * The channel plugin answers first (an open slide menu is closed); otherwise the activity is
     * finished, since AppActivity leaves back entirely to the SDK.
     */
    public void onBackPressed(Activity activity) {
        // Only a handled value of false finishes the activity; true leaves it open.
        apiPlugin.onBackPressed(activity, handled -> {
            if (!handled) {
                activity.finish();
            }
        });
    }
}
