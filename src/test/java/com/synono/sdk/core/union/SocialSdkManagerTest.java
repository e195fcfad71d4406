/*
 * Drives WeChat and QQ login from the icons on AccountErrorDialog, which setUp shows before each
 * test, and checks what the account server stored for the resulting user. WeChat replies are built
 * as SendAuth.Resp objects and fed back through answerFromWeChat. Each reply carries the
 * transaction from lastSign, so it matches the request the tap just started. QQ login instead
 * starts AuthActivity, which the test builds from the recorded intent. world.codes collects every
 * reported result code in order.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.AuthTestSupport.answerFromWeChat;
import static com.synono.sdk.core.union.AuthTestSupport.idle;
import static com.synono.sdk.core.union.AuthTestSupport.lastSign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SocialSdkManagerTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    private AccountErrorDialog dialog;

    @Before
    public void setUp() {
        dialog = AccountErrorDialog.getInstance();
        dialog.show();
        idle();
    }

    @Test
    public void weChatLoginFromTheLoginDialog() throws Exception {
        dialog.bindingView("jy_sdk_login_nav_view_wxIv").performClick();
        // Before WeChat is installed, the tap fails at once with 2001 and a toast saying WeChat is
        // missing or too old.
        world.awaitCode(2001);
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        AuthTestSupport.installWeChat();
        answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        world.awaitCode(2002);
        // No await follows here. The list check below confirms that a denied auth reports 2001,
        // the same code as a missing install, while a cancel reports 2002.
        answerLogin(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        answerLogin(BaseResp.ErrCode.ERR_OK, "c1");
        world.awaitCode(2000);
        assertEquals(Arrays.asList(2001, 2002, 2001, 2000), world.codes);
        AccountServer.User user = world.server.users.get(((UserData) world.lastData).getUserId());
        // The open id, union id and avatar are all derived from the code "c1" that the reply
        // carried.
        assertEquals("WXOPENID_c1", user.wxOpenId);
        assertEquals("WXUNIONID_c1", user.wxUnionId);
        assertEquals("https://wx.qlogo.example/c1", user.avatar);
    }

    @Test
    public void qqLoginFromTheLoginDialog() throws Exception {
        dialog.bindingView("jy_sdk_login_nav_view_qqIv").performClick();
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the activity from the started intent runs the QQ flow, and the activity
        // finishes itself once login completes.
        AuthActivity authActivity = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        world.awaitCode(2000);
        assertTrue(authActivity.isFinishing());
        AccountServer.User user = world.server.users.get(((UserData) world.lastData).getUserId());
        // The QQ open id is built from the configured qqAppId.
        assertEquals("QQOPENID" + AuthInitBuilder.getInstance().qqAppId, user.qqOpenId);
        assertTrue(user.qqUnionId.startsWith("UID_"));
    }

    /** The user taps WeChat login again and WeChat answers. */
    private void answerLogin(int errCode, String code) throws InterruptedException {
        dialog.bindingView("jy_sdk_login_nav_view_wxIv").performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The transaction must be the one the tap just registered, or the reply would not reach
        // the waiting login.
        resp.transaction = lastSign();
        answerFromWeChat(resp);
        // Waits until no module is registered under this transaction, meaning the reply was
        // consumed, before the next tap starts another request.
        AuthTestSupport.await(() -> AuthInitBuilder.findModule(resp.transaction) == null);
    }
}
