/*
 * Runs the reset-password requests. verifyMobile sends the phone, code and purpose and gives the
 * returned token to the view. resetPassword sends the phone and the new password. Both sign their
 * maps with addSignParams, and any result that arrives with no view attached is dropped.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回/修改密码 P 层：校验手机验证码，再为该手机号设置新密码
 */
public class MobilePresenter extends BasePresenter<CallbackHub.ResetPasswordCallback> {

    public AccountApiManager apiManager;

    public MobilePresenter(AccountApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public void verifyMobile(int purpose, String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // Sent as its decimal text, so 2 becomes "2".
        params.put("purpose", String.valueOf(purpose));
        apiManager.checkVerificationCode(addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (view != null) {
                    // The token is read from the response map and is null if the server sent none.
                    view.onVerifySuccess(result.get("token"));
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null) {
                    view.onVerifyFail(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void resetPassword(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        // The request carries only the phone and the new password; the token from verifyMobile is
        // not sent with it.
        apiManager.editPassword(addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (view != null) {
                    view.onResetPasswordSuccess();
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null) {
                    view.onResetPasswordFailed(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
