/*
 * Tests the float-ball slide menu's account center for a logged-in user who has no bound mobile.
 * setUp creates that user and logs in before any test runs. openMenu then shows the menu the way a
 * tap on the ball does and looks up the main menu fragment and its account-center page. The
 * helpers open and back walk one row's page and return to the center, asserting that pages are
 * swapped by hide and show. The tests cover the center's labels, the copy-to-clipboard action,
 * each settings page, binding a mobile, logout, and the bind-others row disappearing when WeChat
 * and QQ login are off.
 */
package com.synono.sdk.core.account.fragment.main;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evsalia.nzml.R;
import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.BindingMobileFragment;
import com.synono.sdk.core.account.fragment.SlideMenuAccountCenterFragment;
import com.synono.sdk.core.union.FloatViewManager;
import com.synono.sdk.core.union.LoginTestSupport;
import com.synono.sdk.core.union.LoginTransferPresenter;
import com.synono.sdk.core.union.PresenterFactory;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.model.AppInfo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuMainFragmentTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    private SlideMenuMainFragment menu;
    private SlideMenuAccountCenterFragment center;

    @Before
    public void setUp() throws Exception {
        // The empty mobile gives an account with nothing bound, which is what the bind-mobile
        // label and the hidden change-password row below expect.
        AccountServer.User user = world.user("", "abc123");
        // Logs in with the new user's id and its password so the menu has a current user to show;
        // awaitCode then waits for that login to finish.
        new LoginTransferPresenter(PresenterFactory.getInstance()).login(world.activity, null, null, null, null, 4, null, user.userId, "abc123");
        world.awaitCode(2000);
    }

    private void openMenu() {
        // SlideMenuManager is a singleton, so any slideView left from earlier is dropped before
        // showing, and the menu is built for this test's activity.
        SlideMenuManager.getInstance().slideView = null;
        // what a tap on the float ball does
        SlideMenuManager.getInstance().showSlideMenu(world.activity, FloatViewManager.getInstance().floatView);
        // Runs the posted fragment transactions, so findFragmentById below finds the menu
        // fragment.
        idle();
        menu = (SlideMenuMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_slide_menu_main_fragment);
        // The menu keeps its pages in the fragments map keyed by tag; the account center is the
        // page the other rows are opened from.
        center = (SlideMenuAccountCenterFragment) menu.fragments.get(menu.accountCenterTag);
    }

    @After
    public void tearDown() {
        // Closes the menu and flushes the looper after every test, so no open menu carries over
        // into the next one.
        SlideMenuManager.getInstance().closeSlideMenu(true);
        idle();
    }

    /**
     * Reads a TextView of the account center by its id name, resolved through bindingView.
     */
    private String text(String id) {
        return ((TextView) center.bindingView(id)).getText().toString();
    }

    /** Taps an account-center row, checks its page is the one shown, then taps the page's back. */
    private Fragment open(String row, String tag) {
        // Runs the tap's fragment transaction, then checks that the row's page is added and
        // visible and that the center is hidden; the page is returned for the caller to drive.
        center.bindingView(row).performClick();
        idle();
        Fragment page = menu.fragments.get(tag);
        assertTrue(tag, page.isAdded() && !page.isHidden() && center.isHidden());
        return page;
    }

    private void back(View page) {
        // Uses the page's own top-bar back arrow; once it runs, the center must be visible again.
        page.findViewById(R.id.jy_sdk_top_bar_backIv).performClick();
        idle();
        assertFalse(center.isHidden());
    }

    @Test
    public void accountCenterEntriesAndLogout() throws Exception {
        openMenu();
        String userId = text("jy_sdk_slide_menu_account_center_userIdTv");
        assertEquals("绑定手机", text("jy_sdk_slide_menu_account_setting_binding_mobileTv"));
        // Without a bound mobile the change-password row is GONE; it is opened further down, only
        // after a mobile has been bound.
        assertEquals(View.GONE, center.bindingView("jy_sdk_slide_menu_account_setting_change_passwordLl").getVisibility());
        assertEquals("实名认证", text("jy_sdk_slide_menu_account_setting_real_name_authTv"));
        assertTrue(text("jy_sdk_slide_menu_account_center_app_versionTv").startsWith("版本号："));

        // The copy icon puts the shown user id on the clipboard and confirms with a toast; both
        // are checked.
        center.bindingView("jy_sdk_slide_menu_account_center_userIdCopyIv").performClick();
        ClipboardManager clipboard = (ClipboardManager) world.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        back(open("jy_sdk_slide_menu_account_setting_real_name_authLl", menu.realNameAuthTag).getView());
        back(open("jy_sdk_slide_menu_account_setting_binding_othersLl", menu.bindingOthersTag).getView());
        // bind a mobile in the menu: back at the account center, which now shows it
        BindingMobileFragment bind = (BindingMobileFragment) open("jy_sdk_slide_menu_account_setting_binding_mobileLl", menu.bindingMobileTag);
        bind.phoneInput.setEditTextString("13600136000");
        bind.verCodeInput.getRightTvView().performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        bind.verCodeInput.setEditTextString(world.server.lastCode("13600136000"));
        bind.bindingView("jy_sdk_binding_mobile_fragment_bindingConfirmBtn").performClick();
        // Confirming the bind returns to the center asynchronously, so the test polls until the
        // center is shown before reading its labels.
        await(() -> !center.isHidden());
        assertEquals("13600136000", text("jy_sdk_slide_menu_account_setting_has_binding_mobileTv"));
        assertEquals("更换绑定手机", text("jy_sdk_slide_menu_account_setting_binding_mobileTv"));
        // Binding made the change-password row usable; its page hosts child fragments, and the
        // back arrow sits on the first child's view.
        ChangePasswordMainFragment password = (ChangePasswordMainFragment) open("jy_sdk_slide_menu_account_setting_change_passwordLl", menu.changePasswordTag);
        back(password.fragments.get(0).getView());

        center.bindingView("jy_sdk_slide_menu_account_center_logoutBtn").performClick();
        // Logout runs through the server; once it is done the slide menu must be closed.
        world.awaitCode(3000);
        assertFalse(SlideMenuManager.getInstance().isSlideMenuOpened());
    }

    @Test
    public void noBindOthersEntryWithoutWeChatAndQqLogin() throws Exception {
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        // openWXLogin and openQQLogin are private fields of the AppInfo the helper returns, so
        // they are set by reflection. This happens before openMenu, so the menu is built with both
        // off and neither adds the row visibly nor registers a bind-others page.
        for (String name : new String[]{"openWXLogin", "openQQLogin"}) {
            Field field = AppInfo.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(appInfo, false);
        }
        openMenu();
        assertEquals(View.GONE, center.bindingView("jy_sdk_slide_menu_account_setting_binding_othersLl").getVisibility());
        assertFalse(menu.fragments.containsKey(menu.bindingOthersTag));
    }
}
