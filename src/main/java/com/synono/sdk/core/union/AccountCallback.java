/*
 * Account operations in two groups: caller-facing login, logout and switching, which report
 * through listeners or not at all, and SDK-internal prompts for real-name, phone-binding and
 * logout dialogs, each driven by the UserInfo passed in.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 账号相关接口：UnionFacade 对外提供，AccountHandler 实现
 */
public interface AccountCallback {

    void login(Activity activity, LoginListener loginListener);

    void logout(Activity activity, LogoutListener logoutListener);

    void switching();

    /**
     * 实名认证（实名状态为0且开启提交规则）
     */
    void showRealNameAuth(UserInfo userInfo);

    /**
     * 绑定手机（游客无手机号且非首次启动）
     */
    void showBindMobile(UserInfo userInfo);

    /**
     * SDK内退出登录
     */
    void logoutInSdk(Activity activity);

    /**
     * 登录提示弹框（微信登录提示）
     */
    void onActivityAttached(Activity activity);

    /**
     * 重置账号状态
     */
    void resetAccountState();

    /**
     * 退出成功弹框（实名状态为2）
     */
    void showLogoutSuccess(Activity activity, UserInfo userInfo);
}
