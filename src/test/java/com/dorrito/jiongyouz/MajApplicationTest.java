package com.dorrito.jiongyouz;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MajApplication.class)
public class MajApplicationTest {

    @Test
    public void shellDStartsUnderItsOwnApplicationAndAnswersBridge() {
        assertSame(RuntimeEnvironment.getApplication(), MajApplication.getInstance());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();
        ShadowLooper.idleMainLooper();

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        MajApplication.onRecvJavaScript("{\"key\":1101,\"value\":\"\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("cc.jsbcb.onBridgeRecv('{\"key\":1101,\"value\":\"error\"}')"),
                Cocos2dxJavascriptJavaBridge.scripts);
    }
}
