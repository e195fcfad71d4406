/*
 * Sends POST requests to any URL given by the caller and attaches the current user's token as a
 * Bearer Authorization header. The token is read from UserHelper at call time. getInstance returns
 * one shared instance. ACCOUNT_BIND exposes one account-service URL as a constant.
 */
package com.synono.sdk.core.union;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.util.Map;

/**
 * @Description token管理接口
 */
 public class TokenApiManager extends BaseApiManager {
    public static final String ACCOUNT_BIND = "https://sdk-account.example/api/v2/account/bind";    // 绑定手机号/微信/QQ
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile TokenApiManager instance;

    public static TokenApiManager getInstance() {
        if (instance == null) {
            synchronized (TokenApiManager.class) {
                if (instance == null) {
                    instance = new TokenApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用token进行http/https请求
     */
    public void postWithToken(String url, Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        Map<String, String> headers = new ArrayMap<>();
        UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
        // The header is added only for a current user with a non-empty token. Otherwise the
        // request is still sent, with an empty header map and no Authorization.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("Authorization", "Bearer " + userInfo.getToken());
        }
        // The URL is taken as given, so this method serves any endpoint, not just the account
        // service.
        createHttpPostObservable(url, params, headers, observer);
    }
}
