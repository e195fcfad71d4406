/*
 * Builds and cancels the HTTP requests to the account service. Each request method passes an
 * endpoint URL, the caller's params, optional headers and the observer to the inherited
 * createHttpGetObservable or createHttpPostObservable. Each cancel method passes cancelHttpRequest
 * the same URL constant that its matching request used. Only the account-info and real-name commit
 * requests carry a Bearer token. addSignParams is a separate step that callers apply to a params
 * map before sending, and getInstance returns one shared instance.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.MD5Utils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.Map;

/**
 * @Description 账号接口类
 */
 public class AccountApiManager extends BaseApiManager {
    /**
     * Every endpoint below is built from this base. It is package-private, so other classes in
     * this package can build URLs from it too.
     */
    static final String ACCOUNT_PATH = "https://sdk-account.example/api/v2/";    // 账号服接口路径
    private static final String ACCOUNT_INFO = ACCOUNT_PATH + "account/info";                 // 获取帐户信息
    private static final String ACCOUNT_TEMP_ACCOUNT = ACCOUNT_PATH + "account/temp_account";      // 游客登录
    private static final String ACCOUNT_VERIFICATION_CODES = ACCOUNT_PATH + "verification_codes";   // 发送验证码
    private static final String ACCOUNT_FCM_COMMIT = ACCOUNT_PATH + "fcm/commit";                   // 防沉迷实名审核
    private static final String ACCOUNT_EDIT_PASSWORD = ACCOUNT_PATH + "account/edit_password";     // 修改密码
    private static final String ACCOUNT_CHECK_CODE = ACCOUNT_PATH + "verification_codes/check_code"; // 校验验证码
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    public static volatile AccountApiManager instance;

    public static AccountApiManager getInstance() {
        if (instance == null) {
            synchronized (AccountApiManager.class) {
                // This second check runs under the lock, so two threads that both passed the outer
                // null check still create only one instance.
                if (instance == null) {
                    instance = new AccountApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取帐户信息
     */
    public void getAccountInfo(String token, Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        // The token comes from the caller, not from UserHelper. String concatenation turns a null
        // token into the header value "Bearer null".
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Authorization", "Bearer " + token);
        createHttpGetObservable(ACCOUNT_INFO, params, headers, observer);
    }

    /**
     * 防沉迷实名审核
     */
    public void commitFcm(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        Map<String, String> headers = new ArrayMap<>();
        // The current user is read at call time, so a token saved after login is picked up without
        // any extra setup.
        UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
        // The Authorization header is added only when a user exists with a non-empty token;
        // otherwise the request goes out with an empty header map.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("Authorization", "Bearer " + userInfo.getToken());
        }
        createHttpPostObservable(ACCOUNT_FCM_COMMIT, params, headers, observer);
    }

    /**
     * 获取验证码
     */
    public void requestVerificationCode(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        // Null headers mean this request, like the other null-header calls below, carries no
        // Authorization.
        createHttpPostObservable(ACCOUNT_VERIFICATION_CODES, params, null, observer);
    }

    /**
     * 取消获取验证码请求
     */
    public void cancelVerificationCode() {
        // Cancels by the same URL constant that requestVerificationCode posted to, so the two must
        // keep sharing ACCOUNT_VERIFICATION_CODES.
        cancelHttpRequest(ACCOUNT_VERIFICATION_CODES);
    }

    /**
     * 游客登录
     */
    public void getTempAccount(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpGetObservable(ACCOUNT_TEMP_ACCOUNT, params, null, observer);
    }

    /**
     * 取消获取帐户信息
     */
    public void cancelAccountInfo() {
        cancelHttpRequest(ACCOUNT_INFO);
    }

    /**
     * 取消防沉迷实名审核
     */
    public void cancelFcmCommit() {
        cancelHttpRequest(ACCOUNT_FCM_COMMIT);
    }

    /**
     * 修改密码
     */
    public void editPassword(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpPostObservable(ACCOUNT_EDIT_PASSWORD, params, null, observer);
    }

    /**
     * 校验验证码
     */
    public void checkVerificationCode(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpPostObservable(ACCOUNT_CHECK_CODE, params, null, observer);
    }

    public void cancelEditPassword() {
        cancelHttpRequest(ACCOUNT_EDIT_PASSWORD);
    }

    public void cancelCheckVerificationCode() {
        cancelHttpRequest(ACCOUNT_CHECK_CODE);
    }

    /**
     * This method adds pid, uuid, t and sign to the caller's map in place and returns that same
     * map. Keys already present are overwritten. A null map is returned unchanged and nothing is
     * computed.
     */
    public Map<String, String> addSignParams(Map<String, String> params) {
        if (params != null) {
            Context context = AppUtils.getContext();
            String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
            String uuid = UUIDUtils.getUUID(context);
            // The timestamp is read once and used for both the hash and the t param, so the two
            // always agree.
            long currentTime = TimeUtils.getTimeStamp();
            String securityKey = "YOUR_SIGN_SALT";
            // The hashed text joins pid, uuid, the salt and the time with no separators, in that
            // order. For pid 10, uuid ab and time 1700 it is 10, ab, the salt and then 1700.
            // Reordering the parts changes the sign.
            String tmp = pid + uuid + securityKey + currentTime;
            String sign = MD5Utils.getMD5Str(tmp);
            params.put("pid", pid);
            params.put("uuid", uuid);
            params.put("t", String.valueOf(currentTime));
            params.put("sign", sign);
        }
        return params;
    }
}
