/*
 * Drives the account flow by overriding the base handler: each override calls the parent first,
 * then adds logging, dialogs or callbacks. Login may first fetch a temporary account and store it
 * in the session, then it requests the saved-account list. The reply goes to a
 * UserInfoListCallback, which picks the dialog from the list type and the list contents. Logout
 * and logoutInSdk set isLoggingOut and report to the logout callback, so the next list request
 * after a logout opens the switch-account list instead of the login list.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号处理类 用于处理账号相关的逻辑
 */
public class AccountHandler extends BaseAccountHandler {
    public boolean isVisitorLoginPending = false;
    /**
     * Set by logout and logoutInSdk, and cleared by the next showAccountList, so it affects
     * only one list choice.
     */
    public boolean isLoggingOut = false;

    /**
     * Reads and clears the flag before the request is sent, so it is cleared even if the list
     * request later fails.
     */
    private void showAccountList() {
        // The switch-account list follows a logout, otherwise the login list.
        int type = isLoggingOut ? UserInfoListCallback.UI_TYPE_ACCOUNT_LIST : UserInfoListCallback.UI_TYPE_FIRST_LOGIN;
        isLoggingOut = false;
        UserHelper.getInstance().getUserInfoList(new UserInfoListCallback(type));
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        super.login(activity, listener);
        LogUtils.d("开始登录");
        // With visitor login on, the list is shown only after the temporary-account request ends;
        // otherwise it is shown at once.
        if (AppInfoHelper.getInstance().getAppInfo().isOpenVisitorLogin()) {
            showLoading();
            HashMap<String, String> params = new HashMap<>();
            // An empty map goes through addSignParams, and the map it returns is the body of the
            // temporary-account request.
            AccountApiManager.getInstance().getTempAccount(AccountApiManager.getInstance().addSignParams(params), new HttpResultObserver<Map<String, String>>() {

                @Override
                public void onSuccess(Map<String, String> result) {
                    LogUtils.d(String.format("获取临时账号信息成功：%s", result));
                    // The session gets a user only for a non-empty "user_id"; a null or empty map,
                    // or a map such as {"user_id": ""}, falls through and sets a null session.
                    if (result != null && !result.isEmpty()) {
                        String userId = result.get("user_id");
                        if (!TextUtils.isEmpty(userId)) {
                            UserIdHolder user = UserIdHolder.UserIdBuilder.create().setUserId(userId).build();
                            UserSession.getInstance().setSession(user);
                            return;
                        }
                    }
                    UserSession.getInstance().setSession(null);
                }

                @Override
                public void onFailure(int code, Throwable error) {
                    LogUtils.e(String.format("获取临时账号信息失败：code：%s | error：%s", code, error.getMessage()));
                    UserSession.getInstance().setSession(null);
                }

                // The success and failure handlers only set the session; this handler hides the
                // loading view shown before the request and opens the list.
                @Override
                public void onFinish() {
                    dismissLoading();
                    showAccountList();
                }
            });
        } else {
            showAccountList();
        }
    }

    @Override
    public void switching() {
        // Always asks for the switch-account list and leaves isLoggingOut unchanged.
        super.switching();
        LogUtils.i("切换账号");
        // 切换账号获取最新的账号列表
        UserHelper.getInstance().getUserInfoList(new UserInfoListCallback(UserInfoListCallback.UI_TYPE_ACCOUNT_LIST));
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        super.logout(activity, listener);
        LogUtils.i("注销账号");
        // Set before the callback runs, so the next showAccountList picks the switch-account list.
        isLoggingOut = true;
        // If onLogoutSuccess throws, the catch reports failure with code -1 and the exception
        // message to the same callback.
        try {
            UnionCallbackManager.getInstance().getLogoutCallback().onLogoutSuccess();
        }catch (Exception e){
            UnionCallbackManager.getInstance().getLogoutCallback().onLogoutFailure(-1, e.getMessage());
        }
    }

    @Override
    public void showLogoutSuccess(Activity activity, UserInfo userInfo){
        super.showLogoutSuccess(activity, userInfo);
        LogoutSuccessDialog.create(activity).setUserInfo(userInfo).show();
    }

    @Override
    public void resetAccountState(){
        super.resetAccountState();
    }

    @Override
    public void onActivityAttached(Activity activity){
        super.onActivityAttached(activity);
        WxLoginTipDialog.getInstance(activity).show();
    }

    /**
     * 显示实名认证弹框
     * @param userInfo userInfo
     */
    @Override
    public void showRealNameAuth(UserInfo userInfo){
        super.showRealNameAuth(userInfo);
        LogUtils.d("实名认证");
        RealNameAuthDialog.getInstance().setUserInfo(userInfo).show();
    }

    /**
     * 显示绑定手机弹框
     *
     * @param userInfo userInfo
     */
    @Override
    public void showBindMobile(UserInfo userInfo){
        super.showBindMobile(userInfo);
        LogUtils.d("绑定手机");
        BindMobileDialog.getInstance().setUserInfo(userInfo).show();
    }

    /**
     * SDK内退出登录
     */
    @Override
    public void logoutInSdk(Activity activity){
        super.logoutInSdk(activity);
        LogUtils.i("SDK内退出登录");
        // Same flag and callback handling as logout, without a LogoutListener.
        isLoggingOut = true;
        try {
            UnionCallbackManager.getInstance().getLogoutCallback().onLogoutSuccess();
        }catch (Exception e){
            UnionCallbackManager.getInstance().getLogoutCallback().onLogoutFailure(-1, e.getMessage());
        }
    }

    /**
     * Non-static inner class; each instance carries the dialog type chosen when the request was
     * made.
     */
    public class UserInfoListCallback implements UserHelper.GetUserInfoListListener {
        private static final int UI_TYPE_FIRST_LOGIN = 1;
        private static final int UI_TYPE_ACCOUNT_LIST = 2;
        /**
         * 账号界面类型：1 登录账号列表弹框；2 切换账号弹框；其他值及列表为空时显示无账号弹框
         */
        public int listType = 0;

        public UserInfoListCallback(int type) {
            this.listType = type;
            // Resets the shared callback state when the callback is built, which is before the
            // list request is sent.
            UnionCallbackManager.getInstance().resetState();
        }

        @Override
        public void onSuccess(List<UserInfo> userInfos) {
            // A null or empty list shows the error dialog whatever the type; for example, type 2
            // with an empty list shows AccountErrorDialog, not RecordLoginDialog.
            if (userInfos == null || userInfos.isEmpty()) {
                AccountErrorDialog.getInstance().show();
            } else {
                switch (listType) {
                    case UI_TYPE_FIRST_LOGIN://登录账号列表弹框
                        AutoLoginDialog.getInstance().setUserInfos(userInfos).show();
                        break;
                    case UI_TYPE_ACCOUNT_LIST://切换账号弹框
                        RecordLoginDialog.getInstance().setAccountList(userInfos).show();
                        break;
                    // Reached for the default listType 0 or any value other than 1 and 2.
                    default:
                        AccountErrorDialog.getInstance().show();
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // A failed list request shows the same error dialog as an empty list.
            AccountErrorDialog.getInstance().show();
        }
    }
}
