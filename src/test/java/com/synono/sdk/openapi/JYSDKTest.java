package com.synono.sdk.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.proxy.plugin.channel.APIPlugin;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.PaySelectDialog;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = JYApplication.class)
public class JYSDKTest {

    private JYSDK saved;
    private JYSDK sdk;
    private Activity activity;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        saved = JYSDK.instance;
        sdk = JYSDK.instance = new JYSDK();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setSDKGlobalListener((code, data, error) -> results.add(code));
    }

    @After
    public void tearDown() {
        sdk.setSDKGlobalListener(null);
        JYSDK.instance = saved;
        SlideMenuManager.getInstance().slideView = null;
        AuthTestSupport.closeTip();
    }

    /** Records each activity hook APIPlugin is given. */
    static class RecordingPlugin extends APIPlugin {
        final List<String> calls = new ArrayList<>();
        @Override public void onCreate(Activity a, Bundle b) { calls.add("onCreate"); }
        @Override public void onStart(Activity a) { calls.add("onStart"); }
        @Override public void onRestart(Activity a) { calls.add("onRestart"); }
        @Override public void onResume(Activity a) { calls.add("onResume"); }
        @Override public void onPause(Activity a) { calls.add("onPause"); }
        @Override public void onStop(Activity a) { calls.add("onStop"); }
        @Override public void onDestroy(Activity a) { calls.add("onDestroy"); }
        @Override public void onNewIntent(Activity a, Intent i) { calls.add("onNewIntent"); }
        @Override public void onActivityResult(Activity a, int rq, int rc, Intent d) { calls.add("onActivityResult" + rq); }
        @Override public void onSaveInstanceState(Activity a, Bundle b) { calls.add("onSaveInstanceState"); }
        @Override public void onRestoreInstanceState(Activity a, Bundle b) { calls.add("onRestoreInstanceState"); }
        @Override public void onWindowFocusChanged(Activity a, boolean f) { calls.add("onWindowFocusChanged" + f); }
        @Override public void onConfigurationChanged(Activity a, Configuration c) { calls.add("onConfigurationChanged"); }
        @Override public void onRequestPermissionsResult(Activity a, int rq, String[] p, int[] r) { calls.add("onRequestPermissionsResult"); }
    }

    @Test
    public void activityHooksReachApiPluginAndPermissionResultsComplete() {
        RecordingPlugin plugin = new RecordingPlugin();
        sdk.apiPlugin = plugin;
        Bundle bundle = new Bundle();
        sdk.onCreate(activity, bundle);
        assertSame(activity, sdk.getContextActivity());
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        sdk.onSaveInstanceState(activity, bundle);
        sdk.onRestoreInstanceState(activity, bundle);
        sdk.onWindowFocusChanged(activity, true);
        sdk.onConfigurationChanged(activity, new Configuration());
        assertEquals(List.of("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult7", "onSaveInstanceState",
                "onRestoreInstanceState", "onWindowFocusChanged" + true, "onConfigurationChanged"),
                plugin.calls);

        // A permission not yet granted is asked for; its result completes the listener once.
        List<String[]> denied = new ArrayList<>();
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        sdk.requestPermission(activity, perms, new PermissionListener() {
            @Override public void onSuccess() { denied.add(new String[0]); }
            @Override public void onFailure(String[] deniedArray) { denied.add(deniedArray); }
        });
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        sdk.onRequestPermissionsResult(activity, requestCode, perms, grants);
        sdk.onRequestPermissionsResult(activity, requestCode, perms, grants);
        assertEquals(1, denied.size());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied.get(0));
        assertEquals("onRequestPermissionsResult", plugin.calls.get(13));

        // No channel from the plugin gives the default; the app splash starts and ends at once.
        assertEquals("default", sdk.getChannel(activity));
        List<String> splash = new ArrayList<>();
        sdk.onAppSplashListener(new AppSplashListener() {
            @Override public void onSplashStart() { splash.add("start"); }
            @Override public void onSplashEnd() { splash.add("end"); }
        });
        assertEquals(List.of("start", "end"), splash);
    }

    @Test
    public void initReportsSuccessAndMarksInited() {
        assertFalse(sdk.isSDKInited());
        sdk.init(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.isSDKInited());
        assertEquals(List.of(1000), results);
    }

    @Test
    public void loginLogoutAndPayReachUserAndPayPlugins() throws Exception {
        AccountServer server = AccountServer.start();
        System.setProperty("jy.sdk.host", server.origin());
        try {
            sdk.onCreate(activity, null);
            sdk.logout(activity);
            ShadowLooper.idleMainLooper();
            assertEquals(List.of(3000), results);
            assertFalse(sdk.isLogined());

            // No saved account: the login asks the server for a guest account, then offers login.
            sdk.login(activity);
            for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof AccountErrorDialog); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof AccountErrorDialog);
            ShadowDialog.getLatestDialog().dismiss();

            // pay_type 1 in the asset: native pay opens the pay-method dialog for the order.
            PayOrderData order = new PayOrderData();
            order.setOrderId("order-1");
            order.setPrice(6);
            sdk.pay(activity, order);
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof PaySelectDialog);
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            PaySelectDialog.instance = null;
            System.clearProperty("jy.sdk.host");
            server.stop();
        }
    }

    @Test
    public void backPressClosesAnOpenSlideMenuElseFinishes() {
        sdk.onCreate(activity, null);
        SlideMenuManager.getInstance().showSlideMenu(activity, null);
        ShadowLooper.idleMainLooper();
        assertTrue(SlideMenuManager.getInstance().isSlideMenuOpened());

        sdk.onBackPressed(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(SlideMenuManager.getInstance().isSlideMenuOpened());
        assertFalse(activity.isFinishing());

        sdk.onBackPressed(activity);
        assertTrue(activity.isFinishing());
    }
}
