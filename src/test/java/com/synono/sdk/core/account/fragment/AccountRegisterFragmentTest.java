/*
 * Tests quick registration on login tab 2. With a visitor user's id in the session, the form must
 * be filled with that id and a six-character password. Tapping register must then send code 2000
 * and store that same password on the server user. The current user must become the visitor, and a
 * SaveAccountPictureDialog must be showing.
 */
package com.synono.sdk.core.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.core.union.SaveAccountPictureDialog;
import com.synono.sdk.core.union.UserIdHolder;
import com.synono.sdk.core.union.UserSession;
import com.synono.sdk.openapi.base.open.helper.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    @Test
    public void quickRegisterLogsInAndOffersThePicture() throws Exception {
        // Both storage permissions are granted before the tab opens, so the flow never stops for a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountServer.User temp = world.server.newUser();
        temp.visitor = true;
        // The session holds only the visitor's user id, which the tab reads to fill the id field.
        UserSession.getInstance().setSession(UserIdHolder.UserIdBuilder.create().setUserId(temp.userId).build());
        AccountRegisterFragment fragment = world.loginTab(2);
        assertEquals(temp.userId, fragment.userIdInput.getEditTextString());
        String password = fragment.passwordInput.getEditTextString();
        assertEquals(6, password.length());

        fragment.bindingView("jy_sdk_account_register_fragment_registerBtn").performClick();
        world.awaitCode(2000);
        // The server now holds the password read from the form before the tap, so registration
        // sent the generated value unchanged.
        assertEquals(password, temp.password);
        assertEquals(temp.userId, UserHelper.getInstance().getCurrentUserInfo().getUserId());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveAccountPictureDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
