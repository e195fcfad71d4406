/*
 * Covers RealNameAuthDialog, which a password login turns into when the app's real-name submit
 * rule calls for it. Each test sets the rule with submitRule and logs the server user in through
 * LoginTransferPresenter. It then works the dialog's RealNameAuthFragment or its close paths. The
 * results log, the listener codes and the user's stored status show when the login is reported and
 * whether the status was saved.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.await;
import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evsalia.nzml.R;
import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.RealNameAuthFragment;
import com.synono.sdk.core.account.fragment.main.RealNameAuthMainFragment;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.RealNameAuthListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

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
public class RealNameAuthDialogTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    /**
     * Callback log in arrival order; only failure entries carry a message.
     */
    private final List<String> results = new ArrayList<>();
    private AccountServer.User user;

    @Before
    public void setUp() {
        UnionCallbackManager.getInstance().setRealNameAuthListener(new RealNameAuthListener() {
            public void onRealNameAuthSuccess() { results.add("success"); }
            public void onRealNameAuthFailure(int code, String msg) { results.add("failure " + msg); }
            public void onRealNameAuthFinish(UserInfo userInfo) { results.add("finish"); }
        });
        // A fresh server user for each test, with an empty mobile and the password that logIn
        // passes along.
        user = world.user("", "abc123");
    }

    @After
    public void tearDown() {
        UnionCallbackManager.getInstance().setRealNameAuthListener(null);
    }

    /** A login under the given submit rule turns into the real-name dialog. */
    private void logIn(int rule) throws Exception {
        // The rule is written before the login starts so the login sees it; the rule object's
        // constructor had set it to 0.
        LoginTestSupport.submitRule(rule);
        // Type 4 with the user's id and password; the login is not reported to the game while the
        // dialog is up.
        new LoginTransferPresenter(PresenterFactory.getInstance()).login(world.activity, null, null, null, null, 4, null, user.userId, "abc123");
        await(() -> RealNameAuthDialog.instance != null && RealNameAuthDialog.instance.isShowing());
        assertFalse(world.codes.contains(2000));
    }

    /**
     * Fills the name and id number, taps submit, and runs the looper so local refusals have shown
     * their toast.
     */
    private void submit(RealNameAuthFragment page, String name, String id) {
        page.nameInputView.setEditTextString(name);
        page.idCardInputView.setEditTextString(id);
        page.bindingView("jy_sdk_real_name_auth_nowBtn").performClick();
        idle();
    }

    @Test
    public void checkedCommitClosesAndReportsTheLogin() throws Exception {
        logIn(2);
        RealNameAuthMainFragment main = (RealNameAuthMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_real_name_auth_main_fragment);
        RealNameAuthFragment page = (RealNameAuthFragment) main.fragments.get(0);
        // Local checks in order: empty name, empty id, a non-Chinese name, then an id that differs
        // from the accepted one only in its last character; none of them calls the listener.
        submit(page, "", "");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        submit(page, "zhang", "11010519491231002X");
        assertEquals("姓名只能是中文", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "110105194912310021");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        // The accepted submit reports success and then finish, reaches 2000, and leaves status 3
        // both on the server user and in the saved UserInfo.
        submit(page, "张三", "11010519491231002X");
        world.awaitCode(2000);
        assertEquals("实名认证提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(RealNameAuthDialog.instance != null && RealNameAuthDialog.instance.isShowing());
        assertEquals("[success, finish]", results.toString());
        assertEquals(3, user.realNameAuthStatus);
        assertEquals(3, UserHelper.getInstance().getCurrentUserInfo().getRealNameAuthStatus());
    }

    @Test
    public void closeOnlyUnderRuleOne() throws Exception {
        logIn(2);
        // Under rule 2 the close icon is gone and back does nothing; only a direct dismiss closes
        // the dialog, and the login is still reported for the same user.
        View close = RealNameAuthDialog.instance.findViewById(R.id.jy_sdk_top_bar_closeIv);
        assertEquals(View.GONE, close.getVisibility());
        RealNameAuthDialog.instance.onBackPressed();
        assertTrue(RealNameAuthDialog.instance.isShowing());
        RealNameAuthDialog.instance.dismiss();
        world.awaitCode(2000);
        assertEquals(user.userId, ((UserData) world.lastData).getUserId());

        // codes is cleared so the second awaitCode(2000) waits for the second login instead of
        // matching the first.
        world.codes.clear();
        // Under rule 1 the close icon is shown, and closing through it reports the login while the
        // server status stays 0.
        logIn(1);
        close = RealNameAuthDialog.instance.findViewById(R.id.jy_sdk_top_bar_closeIv);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        world.awaitCode(2000);
        assertEquals(user.userId, ((UserData) world.lastData).getUserId());
        assertEquals(0, user.realNameAuthStatus);
    }
}
