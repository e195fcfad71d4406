/*
 * Static helpers shared by the SDK tests for the WeChat side and for Robolectric's main looper.
 * installWeChat registers a package that the WeChat open SDK treats as the installed app.
 * answerFromWeChat plays a WeChat response into WXEntryActivity, and lastSign reads the sign such
 * a response has to echo. idle and await drive the main looper, with await polling a condition
 * between looper runs so that results posted back from HTTP threads can land.
 */
package com.synono.sdk.core.union;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.evsalia.nzml.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test-side pieces of the outside world: a WeChat app on the device and WeChat's answers. */
public class AuthTestSupport {

    /** Installs package com.tencent.mm with the signature and pay entry the WeChat SDK checks for. */
    public static void installWeChat() throws Exception {
        // The signature is read by reflection from the SDK's own constant, so the fake package
        // carries exactly the value the SDK compares against.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat opens WXEntryActivity and hands its response to the activity's event handler. */
    public static WXEntryActivity answerFromWeChat(BaseResp resp) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        ((IWXAPIEventHandler) activity.lifecycleHandler).onResp(resp);
        idle();
        return activity;
    }

    /** The Sign of the newest pending request, as WeChat echoes it in resp.transaction. */
    public static String lastSign() {
        // Reads the last built module, so it throws IndexOutOfBoundsException when no request has
        // been built yet.
        return AuthInitBuilder.modules.get(AuthInitBuilder.modules.size() - 1).getSign();
    }

    /** Closes the WeChat-login tip that starting the game shows, before its 10 s timer outlives the test. */
    public static void closeTip() {
        // Goes over every dialog Robolectric recorded as shown, so a tip is closed even when other
        // dialogs opened after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WxLoginTipDialog) {
                dialog.dismiss();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (HTTP answers arrive from worker threads); fails after 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the 5 s budget, and the loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // One last idle and check after the loop, so a state that arrives during the final sleep
        // still passes and a miss fails with the message.
        idle();
        assertTrue("the awaited state did not come in 5 s", done.getAsBoolean());
    }
}
