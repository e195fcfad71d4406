/*
 * Tests the account and password tab. It covers logins by mobile and by platform user id, refusals
 * made locally and by the server, the agreement prompt when the protocol box is unticked, and the
 * image code after repeated failures. submit idles the main looper, so a locally raised toast can
 * be read straight away; server answers still need await.
 */
package com.synono.sdk.core.account.fragment;

import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    private LoginFragment fragment;

    @Before
    public void setUp() {
        fragment = world.loginTab(0);
    }

    private void submit(String account, String password) {
        fragment.accountInputView.setEditTextString(account);
        fragment.passwordInputView.setEditTextString(password);
        fragment.bindingView("jy_sdk_login_fragment_loginBtn").performClick();
        idle();
    }

    @Test
    public void mobileAndPlatformAccountLogIn() throws Exception {
        world.user("13800138000", "abc123");
        submit("13800138000", "abc123");
        world.awaitCode(2000);
        assertEquals(UserHelper.getInstance().getCurrentUserInfo().getUserId(), ((UserData) world.lastData).getUserId());
        assertEquals("13800138000", UserHelper.getInstance().getCurrentUserInfo().getMobile());
        // A good login must not leave an AccountErrorDialog showing.
        assertFalse(AccountErrorDialog.instance != null && AccountErrorDialog.instance.isShowing());

        // codes is emptied so that the second awaitCode can only be met by the second login.
        world.codes.clear();
        AccountServer.User user = world.user("", "pass88");
        fragment = world.loginTab(0);
        submit(user.userId, "pass88");
        world.awaitCode(2000);
        assertEquals(user.userId, UserHelper.getInstance().getCurrentUserInfo().getUserId());
        // A platform account logs in by its user id, and the session gets the server user's token.
        assertEquals(user.token, UserHelper.getInstance().getCurrentUserInfo().getToken());
    }

    @Test
    public void refusedInputs() throws Exception {
        world.user("13800138001", "abc123");
        // The first three refusals are local and checked without waiting: an empty account, an
        // empty password, and "abc", which is 3 characters against a minimum of 6.
        submit("", "abc123");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit("13800138001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit("13800138001", "abc");
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        // "wrong1" passes the length check, so this refusal comes from the server and needs await.
        submit("13800138001", "wrong1");
        LoginTestSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the login button is enabled again and no result code was sent.
        assertTrue(fragment.bindingView("jy_sdk_login_fragment_loginBtn").isEnabled());
        assertTrue(world.codes.isEmpty());
        assertTrue(fragment.isValidJyAccount("jy12345678901"));
    }

    @Test
    public void untickedAgreementAsksAndAgreeTicksIt() {
        // With the box unticked, submit must stop at a ConfirmDialog without logging in.
        // Confirming ticks the box and stores the agreed flag under its SPUtils key.
        AccountErrorDialog.getInstance().mProtocolCheckBox.setChecked(false);
        submit("13800138002", "abc123");
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(fragment.bindingView("jy_sdk_login_fragment_loginBtn").isEnabled());
        confirm.findViewById(ResourcesUtils.getViewID(world.activity, "jy_sdk_confirm_dialog_confirmBtn")).performClick();
        idle();
        assertTrue(AccountErrorDialog.getInstance().mProtocolCheckBox.isChecked());
        assertTrue(SPUtils.getInstance(world.activity).getBoolean("jy_sdk_has_agreed_protocol_privacy", false));
    }

    @Test
    public void imageCodeAfterFiveSubmits() throws Exception {
        world.user("13800138003", "abc123");
        // Six wrong submits, each awaited until the button is enabled again, leave the image code
        // hidden. The seventh, even with the right password, shows it and sends no result code.
        for (int i = 0; i < 6; i++) {
            submit("13800138003", "wrong1");
            LoginTestSupport.await(() -> fragment.bindingView("jy_sdk_login_fragment_loginBtn").isEnabled());
        }
        assertFalse(fragment.isImageCodeShowing());
        submit("13800138003", "abc123");
        assertEquals(View.VISIBLE, fragment.bindingView("jy_sdk_imgcode_verify_Ll").getVisibility());
        assertTrue(world.codes.isEmpty());
    }
}
