/*
 * Drives phone registration end to end through the login dialog's third tab. It types a mobile,
 * asks for a code, and waits for the sent toast. It then reads the code that world.server recorded
 * for that mobile, sets a password and submits. Finally it checks the success toast, the password
 * the server stored, and that UserHelper now reports the new user as current.
 */
package com.synono.sdk.core.account.fragment;

import static org.junit.Assert.assertEquals;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.openapi.base.open.helper.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    @Test
    public void phoneRegisterIsTheThirdTabWithoutQuickRegister() throws Exception {
        String mobile = "13700137000";
        // The index is zero-based, so 2 opens the third tab; loginTab hands back the
        // RegisterFragment shown there.
        RegisterFragment fragment = world.loginTab(2);
        fragment.phoneInputView.setEditTextString(mobile);
        fragment.verCodeInputView.getRightTvView().performClick();
        // The code request answers asynchronously; waiting for this toast makes sure the server
        // has stored a code before lastCode reads it.
        LoginTestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        fragment.verCodeInputView.setEditTextString(world.server.lastCode(mobile));
        fragment.passwordInputView.setEditTextString("abc123");
        fragment.bindingView("jy_sdk_register_fragment_loginBtn").performClick();
        world.awaitCode(2000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        AccountServer.User user = world.server.userByMobile(mobile);
        assertEquals("abc123", user.password);
        assertEquals(user.userId, UserHelper.getInstance().getCurrentUserInfo().getUserId());
    }
}
