/*
 * Default base for account handlers that implement AccountCallback. login and logout only store
 * the caller's listener in UnionCallbackManager, and resetAccountState delegates its reset there.
 * The remaining callbacks are empty, for subclasses to override. The class also owns one lazily
 * created LoadingDialog, which showLoading and dismissLoading manage on the UI thread of the SDK's
 * current context activity.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.LoadingDialog;

public abstract class BaseAccountHandler implements AccountCallback {
    /**
     * Created on the first show and set back to null on dismiss. The next show therefore builds a
     * new dialog bound to the activity that is current at that time.
     */
    public LoadingDialog loadingDialog;
    public final int codeOne = 1;
    public final int codeTwo = 2;
    @Override
    public void login(Activity activity, LoginListener callback) {
        // An override that skips super leaves the listener unregistered in UnionCallbackManager.
        UnionCallbackManager.getInstance().setLoginListener(callback);
    }

    @Override
    public void onActivityAttached(Activity activity) {
    }

    @Override
    public void switching() {

    }

    @Override
    public void logoutInSdk(Activity activity) {

    }

    @Override
    public void logout(Activity activity, LogoutListener callback) {
        UnionCallbackManager.getInstance().setLogoutListener(callback);
    }

    @Override
    public void resetAccountState() {
        UnionCallbackManager.getInstance().resetState();
    }

    @Override
    public void showRealNameAuth(UserInfo userInfo) {

    }

    @Override
    public void showLogoutSuccess(Activity activity, UserInfo userInfo) {

    }

    @Override
    public void showBindMobile(UserInfo userInfo) {

    }

    /**
     * 在UI线程显示loading
     */
    public void showLoading() {
        Activity activity = JYSDK.getInstance().getContextActivity();
        // With no context activity, the call does nothing and shows no loading.
        if (activity != null) {
            // The dialog is created and shown on the UI thread. runOnUiThread runs the code at
            // once when already on that thread and posts it otherwise.
            activity.runOnUiThread(() -> {
                showLoadingDialog(activity);
            });
        }
    }

    /**
     * 在UI线程隐藏loading
     */
    public void dismissLoading() {
        Activity activity = JYSDK.getInstance().getContextActivity();
        if (activity != null) {
            activity.runOnUiThread(this::dismissLoadingDialog);
        }
    }

    /**
     * 显示loading
     */
    private void showLoadingDialog(Activity activity) {
        // An existing dialog is reused, so repeated showLoading calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.showDialog(ResourcesUtils.getStringFromResources(activity, "jy_sdk_loading_tip"));
    }

    /**
     * 隐藏loading
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.removeOnBackPressedListener();
            loadingDialog.removeDialog();
            // The reference is dropped so the next showLoading creates a fresh dialog.
            loadingDialog = null;
        }
    }

}
