/*
 * Signs the parameters with addSignParams and posts them with the token through TokenApiManager.
 * On success it builds a UserInfo from the reply map, saves it as the current user, then tells the
 * view; a failure only reaches the view. Both callbacks check view for null, since it may be gone
 * when the reply arrives.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定 P 层：把手机号、微信或QQ绑定到当前账号，成功后更新保存的当前用户
 */
public class AccountBindingPresenter extends BasePresenter<BindingContract.BindingView> {

    public TokenApiManager apiManager;

    public AccountBindingPresenter(TokenApiManager apiManager) {
        this.apiManager = apiManager;
    }

    /**
     * scene 1 手机号（type 1，phone + code），2 微信、3 QQ（type 0，第三方登录所得的 openid、unionid、昵称、头像）
     */
    public void bindAccount(int scene, int type, String phone, String code, String openid, String unionid, String nickname, String avatar) {
        // All eight keys are always sent. Fields that don't apply to the scene carry whatever the
        // caller passed, possibly null.
        Map<String, String> params = new HashMap<>();
        params.put("scene", String.valueOf(scene));
        params.put("type", String.valueOf(type));
        params.put("mobile", phone);
        params.put("code", code);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        apiManager.postWithToken(TokenApiManager.ACCOUNT_BIND, addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                UserInfo userInfo = UserInfo.createUserInfo(result);
                // Saved before the view is told, so the view already sees the new user through
                // UserHelper.
                UserHelper.getInstance().saveUserInfo(userInfo);
                if (view != null) {
                    view.onBindingSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null) {
                    view.onBindingFailure(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
