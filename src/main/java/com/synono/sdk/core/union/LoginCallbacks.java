/*
 * Declares the view events that LoginTransferPresenter reports, all no-op by default. A normal
 * login ends in onLoginSuccess or onLoginFailure, and a quick registration ends in
 * onRegisterSuccess or onRegisterFail. Cancels report onLoginCancel and local logout reports
 * onLogoutSuccess.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 登录相关回调
 */
public interface LoginCallbacks {

    /**
     * LoginTransferPresenter 的视图回调。各登录页面只关心其中一部分，所以默认空实现
     */
    interface AutoLoginCallback extends BaseContract.BaseView {

        default void onLoginSuccess(UserInfo userInfo) {
        }

        default void onLoginFailure(int code, String msg) {
        }

        default void onLoginCancel() {
        }

        default void onLoginCancelFailure(String msg) {
        }

        default void onLogoutSuccess() {
        }

        default void onLogoutFailure(String msg) {
        }

        /**
         * 一键注册（类型6带账号和密码）结果
         */
        default void onRegisterSuccess(UserInfo userInfo) {
        }

        default void onQuickRegisterCancel() {
        }

        default void onRegisterFail(int code, String msg) {
        }

        default void onMessage(String msg) {
        }
    }
}
