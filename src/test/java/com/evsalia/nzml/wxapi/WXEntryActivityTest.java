/*
 * Runs the same WeChat round trip once for each entry activity. A share request is executed
 * through AuthInitBuilder, and a user-cancel response carrying that request's sign as its
 * transaction is handed to the activity's lifecycleHandler. The request's callback must get
 * onCancel, and the activity must be finishing.
 */
package com.evsalia.nzml.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.core.union.AuthInitBuilder;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.SdkResultCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryActivitiesHandWeChatsAnswerToTheSdkAndFinish() throws Exception {
        // The app id and the installed-WeChat stub are set once, before the loop, and serve both
        // iterations.
        AuthInitBuilder.getInstance().setWxAppId("wx_test").build();
        AuthTestSupport.installWeChat();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        for (Class<? extends AuthActivity> entry : Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            AuthInitBuilder.forWeChat(game).setType(132).setTitle("t").setUrl("https://game.example").execute(new SdkResultCallback() {
                @Override
                public void onCancel() {
                    results.add(entry.getSimpleName() + " cancel");
                }
            });
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // lastSign is read right after execute, so the response belongs to the request made in
            // this iteration.
            resp.transaction = AuthTestSupport.lastSign();
            AuthActivity activity = Robolectric.buildActivity(entry, new Intent()).setup().get();
            ((IWXAPIEventHandler) activity.lifecycleHandler).onResp(resp);
            // Lets the posted work finish before checking that the activity is finishing.
            AuthTestSupport.idle();
            assertTrue(activity.isFinishing());
        }
        // Exactly one cancel per entry class, in loop order, shows each response reached only its
        // own request's callback.
        assertEquals(Arrays.asList("WXEntryActivity cancel", "WXPayEntryActivity cancel"), results);
    }
}
