/*
 * Tests verification-code login on tab 1. Requesting a code must start a 60-second countdown on
 * the send button and lock the phone field. A wrong code must be refused without any result code.
 * The code the fake server last issued must then log in with 2000 as that mobile's user.
 */
package com.synono.sdk.core.account.fragment;

import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.openapi.base.open.helper.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginByVerCodeFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    @Test
    public void sendCodeThenLogInWithIt() throws Exception {
        String mobile = "13900139000";
        world.user(mobile, "abc123");
        LoginByVerCodeFragment fragment = world.loginTab(1);
        fragment.phoneInputView.setEditTextString(mobile);
        fragment.verCodeInputView.getRightTvView().performClick();
        // The countdown label is set at once on the click, before the server answer shows up as a
        // toast.
        assertEquals("60秒后重发", fragment.verCodeInputView.getRightTvView().getText().toString());
        assertFalse(fragment.phoneInputView.getEditTextView().isEnabled());
        LoginTestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        String code = world.server.lastCode(mobile);
        // Picks a code sure to differ from the real one: 1111 if the issued code is 0000,
        // otherwise 0000.
        fragment.verCodeInputView.setEditTextString(code.equals("0000") ? "1111" : "0000");
        fragment.bindingView("jy_sdk_login_by_vercode_fragment_loginBtn").performClick();
        LoginTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt sent no SDK result code.
        assertTrue(world.codes.isEmpty());

        fragment.verCodeInputView.setEditTextString(code);
        fragment.bindingView("jy_sdk_login_by_vercode_fragment_loginBtn").performClick();
        world.awaitCode(2000);
        assertNotNull(UserHelper.getInstance().getCurrentUserInfo());
        assertEquals(mobile, UserHelper.getInstance().getCurrentUserInfo().getMobile());
        // Runs any tasks still queued on the main looper so that none outlive the test.
        idle();
    }
}
