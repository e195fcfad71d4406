/*
 * Registers with phone, SMS code and password through RegisterRepositoryHolder, adding sign
 * parameters. A success counts as a login: the new user is saved, the game's login callback hears
 * it, and then the view is told. Loading is shown before the request and hidden in onFinish.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册 P 层：注册成功即登录，保存账号并通知游戏
 */
public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> {

    public RegisterRepositoryHolder apiManager;

    public RegisterPresenter(RegisterRepositoryHolder apiManager) {
        this.apiManager = apiManager;
    }

    public void register(String phone, String verCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", verCode);
        params.put("password", password);
        if (view != null) {
            view.showLoading();
        }
        apiManager.register(addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                UserInfo userInfo = UserInfo.createUserInfo(result);
                UserHelper.getInstance().saveUserInfo(userInfo);
                // getLoginCallback is used without a null check, so a login callback must be
                // registered before a registration can succeed.
                UnionCallbackManager.getInstance().getLoginCallback().onLoginSuccess(userInfo);
                if (view != null) {
                    view.onRegisterSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null) {
                    view.onRegisterFail(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Loading is hidden only here and never in onSuccess or onFailure.
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }
}
