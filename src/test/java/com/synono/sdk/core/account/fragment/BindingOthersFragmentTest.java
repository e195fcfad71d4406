/*
 * Tests binding WeChat and QQ from the account-center slide menu. setUp logs a platform user in
 * through LoginTransferPresenter, waits for code 2000, opens the slide menu and takes the
 * BindingOthersFragment from the menu's fragments map; tearDown closes the menu. The test goes
 * through these steps in order: WeChat not installed, a first bind, a rebind with the same code, a
 * different code that needs confirmation, and finally QQ through AuthActivity. The fake server
 * turns a WeChat code into ids, so "c1" gives WXUNIONID_c1 and WXOPENID_c1.
 */
package com.synono.sdk.core.account.fragment;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evsalia.nzml.R;
import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.main.SlideMenuMainFragment;
import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.FloatViewManager;
import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.core.union.LoginTransferPresenter;
import com.synono.sdk.core.union.PresenterFactory;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindingOthersFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    private AccountServer.User user;
    private SlideMenuMainFragment menu;
    private BindingOthersFragment page;

    @Before
    public void setUp() throws Exception {
        // An empty mobile creates an account reached only by user id and password.
        user = world.user("", "abc123");
        new LoginTransferPresenter(PresenterFactory.getInstance()).login(world.activity, null, null, null, null, 4, null, user.userId, "abc123");
        world.awaitCode(2000);
        // Clearing the singleton's slideView before showSlideMenu keeps a view left from an
        // earlier test out of this one.
        SlideMenuManager.getInstance().slideView = null;
        SlideMenuManager.getInstance().showSlideMenu(world.activity, FloatViewManager.getInstance().floatView);
        // Lets the fragment transaction run, so findFragmentById can find the menu fragment.
        idle();
        menu = (SlideMenuMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_slide_menu_main_fragment);
        page = (BindingOthersFragment) menu.fragments.get(menu.bindingOthersTag);
    }

    @After
    public void tearDown() {
        SlideMenuManager.getInstance().closeSlideMenu(true);
        idle();
    }

    /** Opens the page from the account center, taps WeChat and WeChat answers with this code. */
    private void bindWeChat(String code) throws Exception {
        menu.showFragment(menu.bindingOthersTag);
        idle();
        page.bindingView("jy_sdk_binding_others_fragment_wxIv").performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.transaction = AuthTestSupport.lastSign();
        AuthTestSupport.answerFromWeChat(resp);
    }

    @Test
    public void bindWeChatAndQq() throws Exception {
        menu.showFragment(menu.bindingOthersTag);
        idle();
        page.bindingView("jy_sdk_binding_others_fragment_wxIv").performClick();
        // WeChat is not installed yet, so the tap must end in the toast that starts with 绑定失败.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定失败"));

        AuthTestSupport.installWeChat();
        bindWeChat("c1");
        await(() -> "WXUNIONID_c1".equals(user.wxUnionId));
        // The page hides itself once the bind succeeds, and the current user picks up the new open
        // id.
        await(() -> page.isHidden());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WXOPENID_c1", UserHelper.getInstance().getCurrentUserInfo().getWXOpenId());

        bindWeChat("c1");
        // The same code again is refused with its own toast.
        await(() -> "该微信账号已绑定".equals(ShadowToast.getTextOfLatestToast()));

        bindWeChat("c2");
        // A different code on an already bound account opens a confirm dialog, and only confirming
        // moves the union id to WXUNIONID_c2.
        await(() -> page.confirmDialog != null);
        page.confirmDialog.findViewById(R.id.jy_sdk_confirm_dialog_confirmBtn).performClick();
        await(() -> "WXUNIONID_c2".equals(UserHelper.getInstance().getCurrentUserInfo().getWXUnionId()));

        menu.showFragment(menu.bindingOthersTag);
        idle();
        page.bindingView("jy_sdk_binding_others_fragment_qqIv").performClick();
        // The QQ tap starts an activity; building AuthActivity from that intent carries the QQ
        // login through in this environment.
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(AuthActivity.class, auth).setup();
        await(() -> String.valueOf(UserHelper.getInstance().getCurrentUserInfo().getQQUnionId()).startsWith("UID_"));
        assertTrue(UserHelper.getInstance().getCurrentUserInfo().getQQUnionId().startsWith("UID_"));
        // As with WeChat, the server user now has a QQ open id and the page has hidden itself.
        assertTrue(!user.qqOpenId.isEmpty() && page.isHidden());
    }
}
