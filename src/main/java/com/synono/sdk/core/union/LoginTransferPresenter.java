/*
 * Sends login requests and turns their results into view callbacks. Each login method signs its
 * map with addSignParams, posts showLoading and hands a LoginObserver to the API. On success the
 * observer saves the user and notifies the game-level login callback, then the view; onFinish
 * hides the loading. The cancel methods each abort one request kind, and logout only clears the
 * stored user.
 */
package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录 P 层：各种方式登录，成功后保存账号并通知游戏
 */
public class LoginTransferPresenter extends BasePresenter<LoginCallbacks.AutoLoginCallback> {

    public PresenterFactory apiManager;

    public LoginTransferPresenter(PresenterFactory apiManager) {
        this.apiManager = apiManager;
    }

    /**
     * 登录：2.微信；3.QQ；4.平台账号+密码；5.手机号+密码；6.游客（带账号和密码为一键注册）
     */
    public void login(Context context, String openid, String unionid, String nickname, String avatar, int loginType, String mobile, String account, String password) {
        // Type 6 with an account is the quick registration, whose view only hears register results.
        boolean register = loginType == 6 && account != null;
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(loginType));
        // values and keys are parallel arrays, so a new field must be added to both at the same
        // index. Null values are skipped. For example, loginType 4 with account "a", password "p"
        // and the rest null sends type=4, account=a and password=p.
        String[] values = {openid, unionid, nickname, avatar, mobile, account, password};
        String[] keys = {"openid", "unionid", "nickname", "avatar", "mobile", "account", "password"};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                params.put(keys[i], values[i]);
            }
        }
        showLoading();
        apiManager.login(addSignParams(params), new LoginObserver(register));
    }

    /**
     * 已保存账号登录：用其token获取账号信息
     */
    public void login(UserInfo userInfo) {
        showLoading();
        // The saved token plus an otherwise empty signed map. This goes through AccountApiManager,
        // not apiManager, so cancelLogin is the matching cancel.
        AccountApiManager.getInstance().getAccountInfo(userInfo.getToken(), addSignParams(new HashMap<>()), new LoginObserver(false));
    }

    /**
     * 短信验证码登录
     */
    public void loginByVerCode(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        showLoading();
        // cancelLoginByVerCode is the matching cancel for this request.
        apiManager.loginByCode(addSignParams(params), new LoginObserver(false));
    }

    /**
     * 退出登录（本地）
     */
    public void logout() {
        // No server call: the stored user is cleared and the view is told at once.
        UserHelper.getInstance().clearCurrentUser();
        if (view != null) {
            view.onLogoutSuccess();
        }
    }

    public void cancelLogin() {
        // The view hears onLoginCancel whether or not a request was running.
        AccountApiManager.getInstance().cancelAccountInfo();
        if (view != null) {
            view.onLoginCancel();
        }
    }

    public void cancelLoginByAccount() {
        apiManager.cancelLogin();
        if (view != null) {
            view.onLoginCancel();
        }
    }

    public void cancelLoginByVerCode() {
        apiManager.cancelLoginByCode();
        if (view != null) {
            view.onLoginCancel();
        }
    }

    /**
     * May be called from a timer thread (auto login), so the view is reached on the UI thread.
     */
    private void showLoading() {
        Run.onUiAsync(() -> {
            if (view != null) {
                view.showLoading();
            }
        });
    }

    /**
     * 登录成功：保存账号，通知游戏，再回调视图
     */
    private class LoginObserver extends HttpResultObserver<Map<String, String>> {
        /**
         * Set per request: true only for type 6 with an account, so results go to the register
         * callbacks instead of the login ones.
         */
        private final boolean register;

        LoginObserver(boolean register) {
            this.register = register;
        }

        @Override
        public void onSuccess(Map<String, String> result) {
            // The user is saved and the game-level callback fires before the view check, so both
            // happen even when no view is attached.
            UserInfo userInfo = UserInfo.createUserInfo(result);
            UserHelper.getInstance().saveUserInfo(userInfo);
            UnionCallbackManager.getInstance().getLoginCallback().onLoginSuccess(userInfo);
            if (view == null) {
                return;
            }
            if (register) {
                view.onRegisterSuccess(userInfo);
            } else {
                view.onLoginSuccess(userInfo);
            }
        }

        @Override
        public void onFailure(int code, Throwable e) {
            // With no view attached a failure is dropped. The game-level login callback is never
            // told of failures.
            if (view == null) {
                return;
            }
            if (register) {
                view.onRegisterFail(code, e.getMessage());
            } else {
                view.onLoginFailure(code, e.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Calls the view directly, unlike showLoading, which goes through Run.onUiAsync.
            if (view != null) {
                view.hideLoading();
            }
        }
    }
}
