/*
 * Drives JYSDK.login, JYSDK.logout and UnionFacade.switching against the account server and checks
 * which dialog each path opens. With nothing saved, the login fetches a visitor id and opens
 * AccountErrorDialog on its quick-register tab. After a logout or a switch, the saved-account
 * picker opens. A saved user with a token gets the auto-login banner instead. Server answers come
 * back on worker threads, so every test polls the dialogs' static instance fields or the rule's
 * code list through await.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.AccountRegisterFragment;
import com.synono.sdk.core.account.fragment.LoginByVerCodeFragment;
import com.synono.sdk.core.account.fragment.LoginFragment;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.view.dialog.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountHandlerTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    /** A server user logged in once, so it is saved with a working token. */
    private AccountServer.User saved() {
        // issueToken runs before userData is read, so the UserInfo saved through UserHelper
        // already holds a token the server accepts; that saved info is what later logins find.
        AccountServer.User user = world.user("", "abc123");
        world.server.issueToken(user);
        UserHelper.getInstance().saveUserInfo(UserInfo.createUserInfo(world.server.userData(user)));
        return user;
    }

    @Test
    public void firstLoginFetchesTempAccountAndOpensTheLoginDialog() throws Exception {
        JYSDK.getInstance().login(world.activity);
        // loading while the server answers
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // await runs the looper until the server's answer has swapped the loading dialog for
        // AccountErrorDialog, so the loading dialog is only checked closed afterwards.
        await(() -> AccountErrorDialog.instance != null && AccountErrorDialog.instance.isShowing());
        assertFalse(loading.isShowing());
        // The visitor id the SDK fetched is read back from the session, and the server must have
        // that id marked as a visitor.
        String tempId = UserSession.getInstance().getUserIdHolder().getUserId();
        assertTrue(world.server.users.get(tempId).visitor);
        LoginMainFragment main = (LoginMainFragment) world.activity.getFragmentManager()
                .findFragmentById(com.evsalia.nzml.R.id.jy_sdk_login_main_fragment);
        // Tab order 0, 1, 2 is password login, verification-code login, then register;
        // loginTab(index) in LoginTestSupport relies on this order.
        assertEquals(3, main.menus.size());
        assertTrue(main.menus.get(0).get("menu_fragment") instanceof LoginFragment);
        assertTrue(main.menus.get(1).get("menu_fragment") instanceof LoginByVerCodeFragment);
        assertTrue(main.menus.get(2).get("menu_fragment") instanceof AccountRegisterFragment);
        // no saved account: the quick-register tab is the one shown
        AccountRegisterFragment quick = (AccountRegisterFragment) main.menus.get(2).get("menu_fragment");
        // The register tab is attached asynchronously, and waiting for isAdded keeps userIdInput
        // from being read before the fragment is in place.
        await(quick::isAdded);
        assertEquals(tempId, quick.userIdInput.getEditTextString());
    }

    @Test
    public void logoutThenLoginAndSwitchingShowThePicker() throws Exception {
        saved();
        JYSDK.getInstance().logout(world.activity);
        // The logout is awaited up to its 3000 code, so the following login starts from the
        // logged-out state instead of racing it.
        world.awaitCode(3000);
        JYSDK.getInstance().login(world.activity);
        await(() -> RecordLoginDialog.instance != null && RecordLoginDialog.instance.isShowing());
        // The picker is dismissed first, so the next await needs it shown again by switching
        // rather than passing on the instance left from the login.
        RecordLoginDialog.instance.dismiss();
        UnionFacade.getInstance().switching();
        await(() -> RecordLoginDialog.instance != null && RecordLoginDialog.instance.isShowing());
        // Switching goes straight to the picker, and the auto-login banner that a saved token
        // brings up on login stays closed.
        assertFalse(AutoLoginDialog.instance != null && AutoLoginDialog.instance.isShowing());
    }

    @Test
    public void autoLoginBannerLogsTheFirstAccountInAfterThreeSeconds() throws Exception {
        AccountServer.User user = saved();
        JYSDK.getInstance().login(world.activity);
        await(() -> AutoLoginDialog.instance != null && AutoLoginDialog.instance.isShowing());
        AutoLoginDialog banner = AutoLoginDialog.instance;
        // The welcome text is a fixed prefix followed by the saved user's id.
        assertEquals("欢迎回来，" + user.userId, ((TextView) banner.bindingView("jy_sdk_login_transfer_welcomeTv")).getText().toString());
        // A real three-second sleep matches the banner's delay before the login; awaitCode then
        // runs the looper until that login's code arrives.
        Thread.sleep(3000);
        world.awaitCode(2000);
        assertEquals(user.userId, ((UserData) world.lastData).getUserId());
        assertFalse(banner.isShowing());
    }

    @Test
    public void switchButtonBeforeTheAutoLoginOpensThePicker() throws Exception {
        saved();
        JYSDK.getInstance().login(world.activity);
        await(() -> AutoLoginDialog.instance != null && AutoLoginDialog.instance.isShowing());
        // Tapping switch must cancel the pending auto-login: after waiting past the three-second
        // delay and draining the looper, the listener has heard no code at all.
        AutoLoginDialog.instance.bindingView("jy_sdk_login_transfer_switchingBtn").performClick();
        await(() -> RecordLoginDialog.instance != null && RecordLoginDialog.instance.isShowing());
        Thread.sleep(3200);
        idle();
        assertTrue(world.codes.isEmpty());
    }
}
