/*
 * Groups all reset-password view events in one interface whose members default to no-ops, so each
 * page implements only what it handles.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.contract.BaseContract;

/**
 * 修改/找回密码的回调
 */
public interface CallbackHub {

    /**
     * VerifyMobileFragment and ResetPasswordFragment each override their own set, so every member
     * has an empty default. MobilePresenter calls onVerifySuccess/onVerifyFail and
     * onResetPasswordSuccess/onResetPasswordFailed.
     */
    interface ResetPasswordCallback extends BaseContract.BaseView {

        default void onLoadingStart() {}

        default void onLoadingFail(int type, String error) {}

        default void onLoadingEnd() {}

        default void onTokenReceived(String token) {}

        default void onCodeSent() {}

        /**
         * Gets result.get("token") from MobilePresenter, which is null when the response carries
         * no token.
         */
        default void onVerifySuccess(String token) {}

        default void onPhoneChecked(String canReg) {}

        default void onVerifyFail(int code, String msg) {}

        default void onVerifyCodeSent(String msg) {}

        default void onVerifyCodeError(String msg) {}

        default void onVerifyCodeFailed(int code, String msg) {}

        default void onPasswordReset() {}

        default void onPasswordMessage(String msg) {}

        default void onPasswordChecked() {}

        default void onResetPasswordSuccess() {}

        /**
         * Gets the server code and the exception message from a failed editPassword request.
         */
        default void onResetPasswordFailed(int code, String msg) {}
    }
}
