/*
 * A JUnit rule that builds, for each test, everything the login tests run against. It starts an
 * AccountServer, points JYSDK at the server's origin, creates the SDK on a Robolectric activity,
 * and records the codes the global listener receives. Construction must come before any SDK call
 * in a test, because the host property, listener resets and real-name rule are all set there.
 * apply wraps the test so stop always runs afterwards: it closes dialogs and the float view,
 * clears the session and the host property, and stops the server.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.app.Fragment;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The login tests' world: the account stand-in, a game activity and what the game hears (idle/await: AuthTestSupport's). */
public class LoginTestSupport extends AuthTestSupport implements TestRule {

    /**
     * Started when the rule object is built, so its origin is ready for the host property the
     * constructor sets next.
     */
    public final AccountServer server = AccountServer.start();
    public final Activity activity;
    /** Codes the game's global listener got, in order; data of the last one. */
    public final List<Integer> codes = new ArrayList<>();
    public Object lastData;

    public LoginTestSupport() {
        // The host property is set before onCreate so the SDK comes up pointing at this server;
        // stop clears it again.
        System.setProperty("jy.sdk.host", server.origin());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JYSDK.getInstance().onCreate(activity, null);
        // The login and logout listeners are reset so no listener left from an earlier test hears
        // this test's callbacks.
        UnionCallbackManager.getInstance().setLoginListener(null);
        UnionCallbackManager.getInstance().setLogoutListener(null);
        // fresh app info (a test may change it); the asset asks for real-name under rule 1, these tests look at the login itself
        AppInfoHelper.getInstance().loadAppInfo(activity);
        // Rule 0 is written after loadAppInfo, whose fresh info would otherwise carry the asset's
        // rule; tests that need another rule call submitRule later.
        submitRule(0);
        JYSDK.getInstance().setSDKGlobalListener((code, data, error) -> {
            // Code -1000 is kept out of codes, so awaitCode and the tests' exact code lists never
            // see it.
            if (code != -1000) {
                codes.add(code);
                lastData = data;
            }
        });
    }

    /** As a test's @Rule: the world stops after the test and its @After methods. */
    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    // finally runs stop even when the test or an @After throws, so a failing test
                    // still shuts down its server and dialogs.
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }

    public void stop() {
        // The loop goes over a copy of openDialogs' values, so dismissing a dialog cannot disturb
        // the collection being iterated.
        for (BaseDialog dialog : new ArrayList<>(BaseLoginDialog.openDialogs.values())) {
            dialog.dismiss();
        }
        closeTip();
        // no fade of the float ball may reach the next test
        FloatViewManager.getInstance().destroyFloatView(activity);
        idle();
        // The session is cleared so a login made in this test does not carry into the next one.
        UserSession.getInstance().setSession(null);
        System.clearProperty("jy.sdk.host");
        server.stop();
    }

    public static void submitRule(int rule) {
        try {
            // Written by reflection onto the AppInfo the helper holds now; any reflection failure
            // becomes IllegalStateException so the test stops at once.
            Field field = AppInfo.class.getDeclaredField("realnameSubmitRule");
            field.setAccessible(true);
            field.setInt(AppInfoHelper.getInstance().getAppInfo(), rule);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server user with a password (and mobile if given). */
    public AccountServer.User user(String mobile, String password) {
        AccountServer.User user = server.newUser();
        user.mobile = mobile;
        user.password = password;
        return user;
    }

    /** Waits until the last code the game heard is this one. */
    public void awaitCode(int code) throws InterruptedException {
        // Only the newest code counts: with codes [4001, 2000], awaitCode(2000) passes, and with
        // [2000, 4001] it fails after 5 s; the Integer is unboxed for the comparison, so large
        // codes compare by value.
        await(() -> !codes.isEmpty() && codes.get(codes.size() - 1) == code);
    }

    /** Opens the login dialog and returns tab i of its LoginMainFragment. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T loginTab(int index) {
        // The same AccountErrorDialog singleton is shown each time, and idle lets its
        // LoginMainFragment attach before the lookup.
        AccountErrorDialog.getInstance().show();
        idle();
        LoginMainFragment main = (LoginMainFragment) activity.getFragmentManager()
                .findFragmentById(com.evsalia.nzml.R.id.jy_sdk_login_main_fragment);
        // showMenu and a second idle attach the chosen tab, so the returned fragment is in place;
        // the cast to T is unchecked, so a wrong type fails at the caller's assignment.
        main.showMenu(index);
        idle();
        Map<String, Object> menu = main.menus.get(index);
        return (T) menu.get("menu_fragment");
    }
}
