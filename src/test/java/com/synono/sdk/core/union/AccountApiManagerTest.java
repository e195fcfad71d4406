/*
 * Calls AccountApiManager against an AccountServer started for each test. The server's origin is
 * passed through the jy.sdk.host system property, and it is cleared again afterwards. Parameter
 * maps are built by signed, which lets addSignParams add pid, uuid, t and the signature. Result
 * records one request's callbacks, and its await polls the main looper until onFinish arrives. The
 * tests cover sign checking, the verification-code and password flow, account info and real-name
 * commit, and that cancelling suppresses every callback.
 */
package com.synono.sdk.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Account server calls through BaseApiManager, against the stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiManagerTest {

    private AccountServer server;
    /**
     * AccountApiManager is a singleton and keeps the pending requests that the cancel calls act
     * on.
     */
    private final AccountApiManager api = AccountApiManager.getInstance();

    /** Records one request's callbacks; code 0 = success. */
    static class Result extends HttpResultObserver<Map<String, String>> {
        Map<String, String> data;
        /**
         * -99 means no callback has come, apart from success (0) and the server's error codes; the
         * cancel test relies on it staying unchanged.
         */
        int code = -99;
        String msg;
        boolean finished;

        @Override
        public void onSuccess(Map<String, String> result) {
            data = result;
            code = 0;
        }

        @Override
        public void onFailure(int code, Throwable e) {
            this.code = code;
            msg = e.getMessage();
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Result await() throws InterruptedException {
            // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so
            // callbacks posted to it can run.
            for (int i = 0; i < 500 && !finished; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no callback", finished);
            return this;
        }
    }

    @Before
    public void setUp() {
        server = AccountServer.start();
        // Setting the host after start points the API's requests at this test's server.
        System.setProperty("jy.sdk.host", server.origin());
    }

    @After
    public void tearDown() {
        System.clearProperty("jy.sdk.host");
        server.stop();
    }

    private Map<String, String> signed(String... keyValues) {
        // mapOf builds a map from alternating keys and values; addSignParams adds the pid, uuid, t
        // and sign fields checked below.
        return api.addSignParams(AccountServer.mapOf(keyValues));
    }

    @Test
    public void signedRequestIsAcceptedAndWrongSignRefused() throws Exception {
        Map<String, String> params = signed();
        assertEquals("YOUR_PID", params.get("pid"));
        assertNotNull(params.get("uuid"));
        assertNotNull(params.get("t"));
        Result guest = new Result();
        // The guest account request creates a user on the server, and the user_id it returns must
        // be among the server's users.
        api.getTempAccount(params, guest);
        guest.await();
        assertEquals(0, guest.code);
        assertTrue(server.users.containsKey(guest.data.get("user_id")));

        Map<String, String> wrong = signed();
        // Overwriting the sign after signing makes the server refuse the request with its
        // sign-error code and message.
        wrong.put("sign", "0123");
        Result refused = new Result();
        api.getTempAccount(wrong, refused);
        refused.await();
        assertEquals(AccountServer.CODE_SIGN_ERROR, refused.code);
        assertEquals("签名错误", refused.msg);
    }

    @Test
    public void verificationCodeCheckAndPasswordEdit() throws Exception {
        AccountServer.User user = server.newUser();
        user.mobile = "13800138000";
        Result sent = new Result();
        api.requestVerificationCode(signed("mobile", user.mobile, "purpose", "4"), sent);
        assertEquals(0, sent.await().code);
        String code = server.lastCode(user.mobile);
        assertNotNull(code);

        Result wrong = new Result();
        // Prefixing "x" guarantees the code cannot match the one the server issued.
        api.checkVerificationCode(signed("mobile", user.mobile, "code", "x" + code, "purpose", "4"), wrong);
        assertEquals(AccountServer.CODE_VERIFY_CODE_ERROR, wrong.await().code);
        Result right = new Result();
        api.checkVerificationCode(signed("mobile", user.mobile, "code", code, "purpose", "4"), right);
        assertEquals(0, right.await().code);

        Result edited = new Result();
        // The token from a successful check authorizes the password change, which the server
        // applies to its User object.
        api.editPassword(signed("mobile", user.mobile, "password", "secret1", "token", right.data.get("token")), edited);
        assertEquals(0, edited.await().code);
        assertEquals("secret1", user.password);
    }

    @Test
    public void accountInfoAndRealNameCommit() throws Exception {
        AccountServer.User user = server.newUser();
        String token = server.issueToken(user);
        Result info = new Result();
        api.getAccountInfo(token, signed(), info);
        assertEquals(user.userId, info.await().data.get("user_id"));
        Result unknown = new Result();
        // A token the server never issued is refused with CODE_TOKEN_INVALID.
        api.getAccountInfo("nobody", signed(), unknown);
        assertEquals(AccountServer.CODE_TOKEN_INVALID, unknown.await().code);

        // commitFcm is passed no token, so the fetched info is saved as the current user first; it
        // is cleared at the end so it does not carry over into other tests.
        UserHelper.getInstance().saveUserInfo(UserInfo.createUserInfo(info.data));
        Result fcm = new Result();
        api.commitFcm(signed("real_name", "张三", "id_card", "110101199001011234"), fcm);
        // The status comes back as the string "3" and is set on the server's user as well.
        assertEquals("3", fcm.await().data.get("real_name_auth_status"));
        assertEquals(3, user.realNameAuthStatus);
        UserHelper.getInstance().clearCurrentUser();
    }

    @Test
    public void cancelStopsPendingCallbacks() throws Exception {
        Result sent = new Result();
        api.requestVerificationCode(signed("mobile", "13900139000", "purpose", "2"), sent);
        Result check = new Result();
        api.checkVerificationCode(signed("mobile", "13900139000", "code", "1"), check);
        // Both requests are cancelled right after being sent, before their answers can be
        // delivered.
        api.cancelVerificationCode();
        api.cancelCheckVerificationCode();
        // Waits up to about 5 s until the server has recorded the code, which shows the request
        // reached it despite the cancel.
        for (int i = 0; i < 500 && server.lastCode("13900139000") == null; i++) {
            Thread.sleep(10);
        }
        // The extra 200 ms and a looper idle give any late callback the chance to arrive, so no
        // onFinish and the untouched -99 codes show that cancelling suppressed every callback.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNotNull(server.lastCode("13900139000"));
        assertFalse(sent.finished || check.finished);
        assertEquals(-99, sent.code);
        assertEquals(-99, check.code);
    }
}
