/*
 * End-to-end run of the app under MajApplication. The splash must lead to AppActivity, and then
 * bridge traffic is driven through onRecvJavaScript, the SDK's inner global listener and the Bugly
 * upgrade listener. Results are read from the scripts that Cocos2dxJavascriptJavaBridge records.
 * Each step idles the main looper so that posted tasks have run before anything is checked.
 */
package com.dorrito.jiongyouz;

import android.content.Intent;

import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.tencent.bugly.beta.Beta;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MajApplication.class)
public class MajApplicationTest {

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    @Test
    public void shellDStartsUnderItsOwnApplicationAndAnswersBridge() {
        // The singleton must be the same object that Robolectric created from @Config.
        assertSame(RuntimeEnvironment.getApplication(), MajApplication.getInstance());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the splash steps queued on the main looper, which end by starting
        // AppActivity.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        ShadowLooper.idleMainLooper();

        // Cleared so the scripts list counts only from here: index 0 is the 1101 answer and index
        // 1 is the pay result.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Key 1101 with an empty value is answered with value "error" under the same key, wrapped
        // in a cc.jsbcb.onBridgeRecv call with the JSON in single quotes.
        MajApplication.onRecvJavaScript("{\"key\":1101,\"value\":\"\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("cc.jsbcb.onBridgeRecv('{\"key\":1101,\"value\":\"error\"}')"),
                Cocos2dxJavascriptJavaBridge.scripts);

        // a pay result whose order id holds a quote, a backslash and a newline stays one JS string
        SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener()
                .onResult(4001, PayInfo.Builder.create().setOrderId("o'3\\\n").build(), null);
        ShadowLooper.idleMainLooper();
        // Gson writes the backslash as two backslashes and the newline as \n. The JS wrapping then
        // escapes the quote and doubles every backslash, so the script holds o\'3, six backslashes
        // and n.
        assertEquals("cc.jsbcb.onBridgeRecv('{\"key\":1203,\"value\":\"o\\'3\\\\\\\\\\\\n\",\"platform\":2021,\"code\":4001}')",
                Cocos2dxJavascriptJavaBridge.scripts.get(1));

        // no newer version: Bugly hands in null, and nothing goes to JS
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, Cocos2dxJavascriptJavaBridge.scripts.size());
        // the screen lock taken at create and at resume is gone in the background
        game.pause();
        assertFalse(game.get().wakeLock.isHeld());
    }
}
