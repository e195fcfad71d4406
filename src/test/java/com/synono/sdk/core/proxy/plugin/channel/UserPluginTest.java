/*
 * Tests UserPlugin's WeChat and QQ share calls and its mini-program launch. Each call is checked
 * by reading the Intent it started and the extras on it. WeChat's answer is replayed through
 * answerFromWeChat, carrying lastSign as its transaction so the plugin pairs it with the pending
 * request. QQ shares are followed through AuthActivity, which passes the request on and finishes.
 * A single Outcome object receives every callback and keeps the latest one as a short string.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import static com.synono.sdk.core.union.AuthTestSupport.answerFromWeChat;
import static com.synono.sdk.core.union.AuthTestSupport.idle;
import static com.synono.sdk.core.union.AuthTestSupport.lastSign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.core.union.AuthInitBuilder;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPluginTest {

    private final Outcome outcome = new Outcome();
    private final UserPlugin plugin = new UserPlugin();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Auth ids and the WeChat setup from AuthTestSupport are in place before the activity is
        // created and any share is started from it.
        AuthInitBuilder.getInstance().setWxAppId("wx_test").setQqAppId("1100").build();
        AuthTestSupport.installWeChat();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void weChatSharesGoToTheirOwnScene() {
        plugin.shareWX(activity, "标题", null, "摘要", "https://game.example/s", outcome);
        // The WeChat request goes out as a started Intent; its extras carry the scene, the page
        // link and the title.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("https://game.example/s", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("标题", sent.getStringExtra("_wxobject_title"));
        // An ERR_OK answer for this request becomes onShareSuccess.
        answerFromWeChat(shareResp(BaseResp.ErrCode.ERR_OK));
        assertEquals("share ok", outcome.last);

        plugin.shareWXTimeLine(activity, "标题", null, "摘要", "https://game.example/t", outcome);
        sent = shadowOf(activity).getNextStartedActivity();
        // The timeline share differs only by scene; a user-cancel answer becomes onShareCancel.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        answerFromWeChat(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("share cancel", outcome.last);
    }

    @Test
    public void qqSharesSendLinkAndImageAndQzoneFlag() {
        plugin.shareQQ(activity, "标题", "摘要", "https://img.example/i.png", "https://game.example/q", "游戏", outcome);
        Intent qq = shareThroughAuthActivity();
        assertEquals("https://game.example/q", qq.getStringExtra("targetUrl"));
        assertEquals("https://img.example/i.png", qq.getStringExtra("imageUrl"));
        // A plain QQ share sends no cflag, while the Qzone share below sends cflag 1.
        assertFalse(qq.hasExtra("cflag"));
        assertEquals("share ok", outcome.last);

        // Clearing last makes the next assertion prove that a new success callback arrived rather
        // than the earlier one.
        outcome.last = null;
        plugin.shareQQZone(activity, "标题", "摘要", "https://game.example/z", "https://img.example/z.png", "游戏", outcome);
        qq = shareThroughAuthActivity();
        assertEquals("https://game.example/z", qq.getStringExtra("targetUrl"));
        assertEquals(1, qq.getIntExtra("cflag", 0));
        assertEquals("share ok", outcome.last);
    }

    @Test
    public void miniProgramPassesExtMsgBack() {
        plugin.openWXMiniProgram(activity, "gh_test", "pages/index", outcome);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.transaction = lastSign();
        resp.extMsg = "{\"from\":\"mini\"}";
        answerFromWeChat(resp);
        // The extMsg from the mini program's response is handed back unchanged through onSuccess.
        assertEquals("mini {\"from\":\"mini\"}", outcome.last);
    }

    /** QQ needs an Activity: the request opens AuthActivity, which hands QQ the share and finishes. */
    private Intent shareThroughAuthActivity() {
        // The plugin's started Intent opens AuthActivity; building that activity with it makes it
        // start the QQ request, read as its own next started Intent.
        Intent auth = shadowOf(activity).getNextStartedActivity();
        AuthActivity authActivity = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        Intent qq = shadowOf(authActivity).getNextStartedActivity();
        // Idling lets AuthActivity's queued work run, so its finishing can be asserted.
        idle();
        assertTrue(authActivity.isFinishing());
        return qq;
    }

    private static SendMessageToWX.Resp shareResp(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Taking the transaction from lastSign ties this answer to the share the plugin just sent.
        resp.transaction = lastSign();
        return resp;
    }

    /**
     * Implements both listener interfaces, so one object serves every call; last is overwritten on
     * each callback.
     */
    private static class Outcome implements ShareListener, OpenMiniProgramListener {
        String last;

        @Override public void onShareSuccess() { last = "share ok"; }
        @Override public void onShareFailure(int code, String msg) { last = "share fail " + code; }
        @Override public void onShareCancel() { last = "share cancel"; }
        @Override public void onSuccess(String extMsg) { last = "mini " + extMsg; }
        @Override public void onFailure(int code, String msg) { last = "fail " + code; }
        @Override public void onCancel() { last = "cancel"; }
    }
}
