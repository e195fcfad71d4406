/*
 * Sends the password and SMS-code login POST requests and cancels them. Each request and its
 * cancel share one path constant under AccountApiManager.ACCOUNT_PATH, and one lazily created
 * instance serves all callers.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import java.util.Map;

/**
 * @Description 登录接口类
 */
public class PresenterFactory extends BaseApiManager {
    /**
     * Request and cancel methods use the same URL constants to identify a request.
     */
    private static final String ACCOUNT_LOGIN = AccountApiManager.ACCOUNT_PATH + "account/login";                 // 登录（类型2-6）
    private static final String ACCOUNT_LOGIN_BY_CODE = AccountApiManager.ACCOUNT_PATH + "account/login_by_code"; // 短信验证码登录
    public static volatile PresenterFactory instance;

    /**
     * The null check is repeated inside the lock, so two threads racing on the first call still
     * build only one instance.
     */
    public static PresenterFactory getInstance() {
        if (instance == null) {
            synchronized (PresenterFactory.class) {
                if (instance == null) {
                    instance = new PresenterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpPostObservable(ACCOUNT_LOGIN, params, null, observer);
    }

    /**
     * 短信验证码登录
     */
    public void loginByCode(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpPostObservable(ACCOUNT_LOGIN_BY_CODE, params, null, observer);
    }

    /**
     * 取消登录
     */
    public void cancelLogin() {
        // Cancels only through the ACCOUNT_LOGIN path, so a pending code login keeps running;
        // cancelLoginByCode is needed for that one.
        cancelHttpRequest(ACCOUNT_LOGIN);
    }

    /**
     * 取消短信验证码登录
     */
    public void cancelLoginByCode() {
        cancelHttpRequest(ACCOUNT_LOGIN_BY_CODE);
    }
}
