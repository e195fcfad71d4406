/*
 * Exercises BindMobileDialog, which a visitor login without a mobile turns into once the app is
 * past its first launch. setUp records every BindingListener callback in bindings and starts that
 * login directly through LoginTransferPresenter. It then keeps the first page of
 * BindingMainFragment. Each test fills the phone and code inputs through bind and checks toasts,
 * the callback log, and when the login code reaches the game listener.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsalia.nzml.R;
import com.synono.sdk.core.account.fragment.BindingMobileFragment;
import com.synono.sdk.core.account.fragment.main.BindingMainFragment;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindMobileDialogTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    /**
     * Callback log in arrival order; each entry is a word followed by the mobile or the failure
     * message, and tests compare its toString.
     */
    private final List<String> bindings = new ArrayList<>();
    private BindingMobileFragment page;

    @Before
    public void setUp() throws Exception {
        // The listener is set before the login starts so no callback is missed, and tearDown sets
        // it back to null.
        UnionCallbackManager.getInstance().setBindingListener(new BindingListener() {
            public void onBindingSuccess(UserInfo userInfo) { bindings.add("success " + userInfo.getMobile()); }
            public void onBindingFailure(int code, String msg) { bindings.add("failure " + msg); }
            public void onBindingFinish(UserInfo userInfo) { bindings.add("finish " + userInfo.getMobile()); }
        });
        // a visitor without mobile, not on the first launch: the login turns into the bind-phone dialog
        SPUtils.getInstance(world.activity).putBoolean("jy_sdk_app_is_first_launch", false);
        // Type 6 with no credentials is the login that leads to this dialog; all other arguments
        // stay null.
        new LoginTransferPresenter(PresenterFactory.getInstance()).login(world.activity, null, null, null, null, 6, null, null, null);
        await(() -> BindMobileDialog.instance != null && BindMobileDialog.instance.isShowing());
        // The game must not hear 2000 while the bind dialog is up; the tests expect that code only
        // once binding ends or the dialog closes.
        assertFalse(world.codes.contains(2000));
        BindingMainFragment main = (BindingMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_binding_main_fragment);
        // fragments.get(0) is the bind page held by BindingMainFragment.
        page = (BindingMobileFragment) main.fragments.get(0);
    }

    @After
    public void tearDown() {
        UnionCallbackManager.getInstance().setBindingListener(null);
    }

    /**
     * Sets both inputs, taps confirm, and runs the looper once, so local checks that answer with a
     * toast have finished when bind returns; server answers still need an await.
     */
    private void bind(String phone, String code) {
        page.phoneInput.setEditTextString(phone);
        page.verCodeInput.setEditTextString(code);
        page.bindingView("jy_sdk_binding_mobile_fragment_bindingConfirmBtn").performClick();
        idle();
    }

    @Test
    public void sendCodeAndBindReportsTheLogin() throws Exception {
        page.phoneInput.setEditTextString("13900139000");
        // The code input's right text sends the code, and the toast wait covers the server round
        // trip, after which lastCode returns what the server issued for this number.
        page.verCodeInput.getRightTvView().performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        bind("13900139000", world.server.lastCode("13900139000"));
        world.awaitCode(2000);
        assertFalse(BindMobileDialog.instance != null && BindMobileDialog.instance.isShowing());
        // Success comes before finish, and both carry the newly bound mobile.
        assertEquals("[success 13900139000, finish 13900139000]", bindings.toString());
        assertEquals("13900139000", UserHelper.getInstance().getCurrentUserInfo().getMobile());
        // Once the login is reported, the float view is present and the binding fragment has been
        // removed.
        assertFalse(FloatViewManager.getInstance().isFloatViewMissing());
        assertNull(world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_binding_main_fragment));
    }

    @Test
    public void refusedInputsAndFailedBind() throws Exception {
        // Each bad input is refused locally with its own toast, in the order empty phone, short
        // phone, empty code, then a code that is not four digits; none of them reaches the
        // listener.
        bind("", "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        bind("1390013", "");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        bind("13900139001", "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind("13900139001", "12");
        assertEquals("验证码为4位数字", ShadowToast.getTextOfLatestToast());
        assertTrue(bindings.isEmpty());
        // A well-formed code that the server did not issue fails on the server: a failure callback
        // with the server's message and a toast, while the dialog stays open for another try.
        bind("13900139001", "1234");
        await(() -> !bindings.isEmpty());
        assertEquals("绑定失败：验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("[failure 验证码错误]", bindings.toString());
        assertTrue(BindMobileDialog.instance.isShowing());
    }

    @Test
    public void closeButtonFinishesWithTheUnboundUser() throws Exception {
        // Closing without binding still ends the login with 2000 and a finish callback; the user's
        // mobile may be null or empty, and replace folds null into empty so both read the same.
        BindMobileDialog.instance.findViewById(R.id.jy_sdk_top_bar_closeIv).performClick();
        world.awaitCode(2000);
        assertEquals("[finish ]", bindings.toString().replace("null", ""));
    }
}
