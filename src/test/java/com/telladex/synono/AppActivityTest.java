/*
 * Tests the game's host activities. It covers application startup and analytics config, the splash
 * hand-off to AppActivity, SDK init and upgrade listeners, the wake lock following the lifecycle,
 * permission results routed to the SDK, back press with the slide menu open, and upgrade info
 * forwarded to JS. Activities are driven through Robolectric controllers, and the main looper is
 * idled after every step that posts work. AppLog, Bugly, Beta and the Cocos2dx bridge are checked
 * through static fields (config, events, listeners, scripts) that the tests read directly.
 */
package com.telladex.synono;

import android.content.Intent;
import android.os.PowerManager;

import com.bytedance.applog.AppLog;
import com.evsalia.nzml.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    @Test
    public void startRunsSplashThenGameAndInitsSdk() {
        // Robolectric creates the application before the test, and by then it must have registered
        // itself as MajApplication's instance and fed AppLog the SDK's jrtt_appid and jrtt_name
        // values.
        assertSame(RuntimeEnvironment.getApplication(), MajApplication.getInstance());
        assertEquals(SDKConfigHelper.getInstance().getSDKConfigValue("jrtt_appid"), AppLog.config.aid);
        assertEquals(SDKConfigHelper.getInstance().getSDKConfigValue("jrtt_name"), AppLog.config.channel);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash posts its start of the next activity, so the looper must run before the
        // intent is checked.
        ShadowLooper.idleMainLooper();
        ShadowActivity shadowSplash = shadowOf(splash);
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.activity_fade_enter_anim, shadowSplash.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_fade_exit_anim, shadowSplash.getPendingTransitionExitAnimationResourceId());
        // AppLog events are recorded as "resume " plus the activity class name.
        assertTrue(AppLog.events.contains("resume " + SplashActivity.class.getName()));

        // Started from the splash's own intent, so whatever it put in the intent reaches
        // AppActivity.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertSame(game, AppActivity.getInstance());
        assertSame(game.getGlSurfaceView(), shadowOf(game).getContentView());
        // Startup shows the init_start toast and finishes SDK init before the test continues.
        assertTrue(ShadowToast.showedToast(game.getString(R.string.init_start)));
        assertTrue(JYSDK.getInstance().isSDKInited());
        assertTrue(Beta.upgradeListener instanceof AppUpgradeListener);
        assertTrue(Beta.upgradeStateListener instanceof AppUpgradeStateListener);
        assertNotNull(Bugly.applicationContext);
    }

    @Test
    public void lifecycleReachesSdkAndWakeLockOnlyInForeground() {
        // setup() runs create, start and resume, so the wake lock should already be held.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        assertSame(game, JYSDK.getInstance().getContextActivity());
        PowerManager.WakeLock wakeLock = game.wakeLock;
        assertTrue(wakeLock.isHeld());
        // The lock is released once the activity leaves the foreground and taken again on resume.
        // After destroy it stays released.
        controller.pause().stop();
        assertFalse(wakeLock.isHeld());
        controller.restart().start().resume();
        assertTrue(wakeLock.isHeld());

        String[] granted = new String[1];
        JYSDK.getInstance().requestPermission(game, new String[]{"android.permission.CAMERA"},
                new com.synono.sdk.openapi.base.open.listener.PermissionListener() {
                    @Override
                    public void onSuccess() {
                        granted[0] = "yes";
                    }

                    @Override
                    public void onFailure(String[] denied) {
                        granted[0] = "no " + denied[0];
                    }
                });
        int requestCode = shadowOf(game).getLastRequestedPermission().requestCode;
        // -1 is Android's PERMISSION_DENIED, so the SDK listener gets onFailure with the denied
        // permission names.
        game.onRequestPermissionsResult(requestCode, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals("no android.permission.CAMERA", granted[0]);

        // A null listener is accepted here, since only the open state is checked.
        SlideMenuManager.getInstance().showSlideMenu(game, null);
        ShadowLooper.idleMainLooper();
        assertTrue(SlideMenuManager.getInstance().isSlideMenuOpened());
        // The first back press closes the open menu instead of finishing. One second of looper
        // time lets the slide finish, and the second back press then finishes the activity.
        game.onBackPressed();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SlideMenuManager.getInstance().isSlideMenuOpened());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void upgradeInfoReachesJs() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Clears scripts sent during startup so that only upgrade output is counted.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // no newer version: Bugly hands in null, and nothing goes to JS
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        ShadowLooper.idleMainLooper();
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
        UpgradeInfo info = new UpgradeInfo(null);
        info.title = "新版本";
        info.versionName = "1.1.0";
        info.fileSize = 2097152;
        info.newFeature = "修复\n\"问题\"";
        info.upgradeType = 2;
        info.apkMd5 = "abc";
        info.publishTime = 1700000000123L;
        info.apkUrl = "https://example.com/a.apk";
        // Message 1301 converts the info. fileSize 2097152 bytes becomes 2048 (divided by 1024).
        // publishTime 1700000000123 ms becomes 1700000000 s. upgradeType 2 becomes forced true.
        // The newline and quotes in the feature text come through JSON-escaped.
        Beta.upgradeListener.onUpgrade(0, info, false, false);
        ShadowLooper.idleMainLooper();

        // Reads the last message sent to JS as a Gson object with a key and a value.
        JsonObject message = MajApplicationTest.lastMessage();
        assertEquals(1301, message.get("key").getAsInt());
        assertEquals(JsonParser.parseString("{\"title\":\"新版本\",\"version\":\"1.1.0\",\"fileSize\":2048,"
                + "\"content\":\"修复\\n\\\"问题\\\"\",\"forced\":true,\"md5\":\"abc\",\"time\":1700000000,"
                + "\"downloadUrl\":\"https://example.com/a.apk\"}"), message.get("value"));
    }
}
