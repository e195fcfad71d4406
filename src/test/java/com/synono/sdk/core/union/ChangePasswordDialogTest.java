/*
 * Walks the forgot-password path from the login dialog's password tab through
 * ChangePasswordDialog. The mobile is verified by a code the server sends, and then the new
 * password passes through local checks before it is set. After the change, the dialog and its
 * fragment are gone and the login dialog is back. A login with the new password must then reach
 * the same server user.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evsalia.nzml.R;
import com.synono.sdk.core.account.fragment.LoginFragment;
import com.synono.sdk.core.account.fragment.ResetPasswordFragment;
import com.synono.sdk.core.account.fragment.VerifyMobileFragment;
import com.synono.sdk.core.account.fragment.main.ChangePasswordMainFragment;
import com.synono.sdk.openapi.base.open.bean.UserData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    /**
     * Fills both password fields, taps the confirm button, and runs the looper so any refusal
     * toast is out before the caller reads it.
     */
    private void reset(ResetPasswordFragment page, String password, String confirm) {
        page.passwordInputView.setEditTextString(password);
        page.passwordConfirmInputView.setEditTextString(confirm);
        page.bindingView("jy_sdk_reset_password_fragment_nowBtn").performClick();
        idle();
    }

    @Test
    public void forgotPasswordFromAnEmptyLoginBoxVerifiesTheTypedMobileAndSetsANewPassword() throws Exception {
        String userId = world.user("13700137000", "old123").userId;
        LoginFragment login = world.loginTab(0);
        // The password field's right text opens the change dialog, and the login dialog is hidden
        // while it is up.
        login.passwordInputView.getRightTvView().performClick();
        idle();
        assertTrue(ChangePasswordDialog.instance.isShowing());
        assertFalse(AccountErrorDialog.instance.isShowing());

        ChangePasswordMainFragment main = (ChangePasswordMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_change_password_main_fragment);
        VerifyMobileFragment verify = (VerifyMobileFragment) main.fragments.get(0);
        // Opened from an empty login box, the phone field starts empty and editable, and the close
        // icon is shown.
        assertEquals("", verify.phoneInput.getEditTextString());
        assertTrue(verify.phoneInput.getEditTextView().isEnabled());
        assertEquals(View.VISIBLE, verify.bindingView("jy_sdk_top_bar_closeIv").getVisibility());
        verify.phoneInput.setEditTextString("13700137000");
        verify.codeInput.getRightTvView().performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        verify.codeInput.setEditTextString(world.server.lastCode("13700137000"));
        verify.bindingView("jy_sdk_verify_mobile_fragment_verifyBtn").performClick();
        // Index 1 is the reset page; it is attached only after the server accepts the code, hence
        // the await on isAdded.
        ResetPasswordFragment page = (ResetPasswordFragment) main.fragments.get(1);
        await(page::isAdded);

        // Matching is checked before length: new45 typed twice passes the match but fails the
        // six-character minimum, and new456 typed twice passes both.
        reset(page, "new456", "new457");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        reset(page, "new45", "new45");
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        reset(page, "new456", "new456");
        // Success returns to the login dialog, sets ChangePasswordDialog.instance to null, and
        // removes the change-password fragment.
        await(() -> AccountErrorDialog.instance != null && AccountErrorDialog.instance.isShowing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(ChangePasswordDialog.instance);
        assertNull(world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_change_password_main_fragment));

        // The tab is looked up again through loginTab rather than reusing the earlier reference,
        // and the login by mobile must land on the user created at the start.
        login = world.loginTab(0);
        login.accountInputView.setEditTextString("13700137000");
        login.passwordInputView.setEditTextString("new456");
        login.bindingView("jy_sdk_login_fragment_loginBtn").performClick();
        world.awaitCode(2000);
        assertEquals(userId, ((UserData) world.lastData).getUserId());
    }
}
