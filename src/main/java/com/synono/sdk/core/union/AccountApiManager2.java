package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import java.util.Map;

/**
 * <p/>
 * 描述：网络请求接口调用以及管理类
 */
public class AccountApiManager2 extends BaseApiManager {

    /**
     * Double-checked locking; volatile keeps other threads from seeing a partly built instance.
     */
    public volatile static AccountApiManager2 instance;

    public static AccountApiManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountApiManager2.class) {
                if (instance == null) {
                    instance = new AccountApiManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 修改密码
     */
    public void editPassword(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        String requestUrl = "https://sdk-account.example/api/v2/account/edit_password";
        createHttpPostObservable(requestUrl, params, null, observer);
    }

    /**
     * 校验验证码
     */
    public void checkVerificationCode(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        String requestUrl = "https://sdk-account.example/api/v2/verification_codes/check_code";
        createHttpPostObservable(requestUrl, params, null, observer);
    }

    /**
     * Cancellation is keyed by the request URL, so these strings must stay identical to the ones
     * the matching requests post to.
     */
    public void cancelEditPassword() {
        String requestUrl = "https://sdk-account.example/api/v2/account/edit_password";
        cancelHttpRequest(requestUrl);
    }

    public void cancelCheckVerificationCode() {
        String requestUrl = "https://sdk-account.example/api/v2/verification_codes/check_code";
        cancelHttpRequest(requestUrl);
    }
}
