/*
 * A single shared login dialog, built lazily on BaseDialog's current activity, with a
 * LoginTransferPresenter from PresenterFactory. Login success and completed registration close
 * every login dialog through dismissAll. A login failure shows its message as a toast and leaves
 * the dialog open. Code-send results and back presses do nothing here.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;

import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

/**
 * 登录/注册弹框（没有已保存账号或选择其他账号时显示），内含 LoginMainFragment
 */
public class AccountErrorDialog extends BaseLoginDialog<LoginTransferPresenter> implements LoginCallbacks.AutoLoginCallback {

    /**
     * Cleared in dismiss, so the next getInstance builds a new dialog on the current context
     * activity.
     */
    public static volatile AccountErrorDialog instance;

    public AccountErrorDialog(Context context) {
        super(context);
    }

    public static AccountErrorDialog getInstance() {
        // Checked twice on the volatile field, so two threads that race here still get one dialog.
        if (instance == null) {
            synchronized (AccountErrorDialog.class) {
                if (instance == null) {
                    instance = new AccountErrorDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    @Override
    public void initViewLayout() {
        // The layout is looked up by name through ResourcesUtils on the base context, not on the
        // dialog's activity.
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_login_layout"));
        setProtocolVisible(true);
    }

    @Override
    public void initPresenter() {
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    @Override
    public void initViewById() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then the login-main fragment is removed, then the shared
        // instance is released.
        super.dismiss();
        removeFragment("jy_sdk_login_main_fragment");
        instance = null;
    }

    /**
     * 登录或注册成功后关闭所有登录弹框
     */
    public void dismissDialog() {
        dismissAll();
    }

    /**
     * 一键注册成功后保存账号密码图片
     */
    public void saveAccount(String userId, String password) {
        // Shows a separate SaveAccountPictureDialog on the current activity; this dialog stays
        // open.
        SaveAccountPictureDialog.Builder.create(BaseDialog.getContextActivity()).setAccount(userId).setPassword(password).build().show();
    }

    /**
     * 一键注册完成
     */
    public void onRegisterComplete() {
        dismissAll();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        LogUtils.d("登录成功: " + userInfo.toString());
        dismissAll();
    }

    @Override
    public void onLoginFailure(int code, String msg) {
        LogUtils.e("登录失败：code：" + code + " | msg：" + msg);
        // The toast uses the dialog's context; the failure code is only logged.
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
    }
}
