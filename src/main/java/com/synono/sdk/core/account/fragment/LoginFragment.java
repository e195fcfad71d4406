/*
 * Runs the account-and-password login screen. It builds an account field and a password field
 * whose right-hand label opens password recovery, validates input and passes the login to a
 * LoginTransferPresenter. submitLogin picks login type 5 when the account passes isValidMobile and
 * type 4 otherwise, goes through the image-code gate, disables the login button and calls login;
 * onLoginSuccess, onLoginFailure and onLoginCancel re-enable it. Every change to the account text
 * is copied into the parent LoginMainFragment, where the verification-code screen reads it back to
 * prefill its phone field. The verify-code callbacks are empty because this screen sends no SMS
 * code.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.ChangePasswordDialog;
import com.synono.sdk.core.union.ClickInterceptProxy;
import com.synono.sdk.core.union.LoginCallbacks;
import com.synono.sdk.core.union.LoginTransferPresenter;
import com.synono.sdk.core.union.PresenterFactory;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.openapi.base.open.hook.HookHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

/**
 * 账号密码登录
 */
public class LoginFragment extends AcBaseFragment<LoginTransferPresenter> implements LoginCallbacks.AutoLoginCallback {

    /**
     * Assigned in initViewById. initListener uses accountInputView without a null check, so
     * initViewById must run first.
     */
    public InputEditView accountInputView;
    public InputEditView passwordInputView;

    /**
     * Null unless the parent is a LoginMainFragment, and while it is null the typed account is not
     * shared.
     */
    public LoginMainFragment mainFragment;

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public String initViewLayout() {
        return "jy_sdk_login_fragment_layout";
    }

    @Override
    public void initListener() {
        // 平台登录账号输入框输入监听
        accountInputView.setTextWatcherListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 保存输入的手机号码
                if (accountInputView != null && mainFragment != null) {
                    // Copies every change, including text that is not a phone number; the
                    // verification-code screen filters it with isValidMobile before use.
                    mainFragment.setVerifiedPhone(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 提交登录按钮监听
        bindingViewListener("jy_sdk_login_fragment_loginBtn", view -> submitLogin(view));

        // 忘记密码按钮监听
        if (passwordInputView != null) {
            // The password field's right-hand label serves as the forgot-password link.
            passwordInputView.setRightTvOnClickListener(view -> openForgetPassword(view));
        }
        // 拦截登录按钮点击
        // Hooked after bindingViewListener, so the button already has its click handler when the
        // proxy is applied.
        HookHelper.hookOnClickListener(bindingView("jy_sdk_login_fragment_loginBtn"), new ClickInterceptProxy(AccountErrorDialog.getInstance()));
    }

    @Override
    public void initPresenter() {
        // Each fragment gets its own presenter, built from the shared PresenterFactory instance.
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    @Override
    public void initViewById() {
        accountInputView = (InputEditView) bindingView("jy_sdk_login_fragment_accountInputEditView");
        passwordInputView = (InputEditView) bindingView("jy_sdk_login_fragment_passwordInputEditView");

        // 初始化账号输入框
        accountInputView.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // The account field accepts only ASCII letters and digits through the filter set just
        // above. Unlike the password field, it has no length cap.
        accountInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_input_phone_number_or_account"));
        accountInputView.setEditTextTextSize(14);
        accountInputView.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        accountInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_222222")));

        // 初始化密码输入框
        passwordInputView.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        passwordInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_input_password"));
        // Passwords are capped at 20 characters here and must reach 6 to pass submitLogin, so
        // accepted lengths run from 6 to 20.
        passwordInputView.setEditTextMaxLength(20);
        passwordInputView.setEditTextTextSize(14);
        passwordInputView.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_222222")));

        passwordInputView.setRightTvText(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_forget_password"));
        passwordInputView.setRightTvTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_fc524d")));
        passwordInputView.setRightTvTextSize(12);
        passwordInputView.setRightTvVisibility(View.VISIBLE);

        // 如果他父Fragment是Union的主Fragment，重新赋值到mainFragment中
        if (getParentFragment() != null && getParentFragment() instanceof LoginMainFragment) {
            mainFragment = (LoginMainFragment) getParentFragment();
        }
    }

    @Override
    public void onBackPressedClick() {
        if (mPresenter != null) {
            // Cancels the pending account login, and does nothing if no presenter was created.
            mPresenter.cancelLoginByAccount();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike the verification-code screen, showing this screen only restores focus to the
        // account field and prefills nothing.
        if (!hidden) {
            if (accountInputView != null) {
                accountInputView.requestEditTextFocus();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the account field on resume only when the fragment is not hidden.
        if (!isHidden()) {
            if (accountInputView != null) {
                accountInputView.requestEditTextFocus();
            }
        }
    }

    /************************************ 业务逻辑代码 ************************************/

    /**
     * 提交登录
     *
     * @param view 视图
     */
    private void submitLogin(View view) {
        if (accountInputView == null || passwordInputView == null) {
            return;
        }
        accountInputView.clearEditTextFocus();
        passwordInputView.clearEditTextFocus();
        String account = accountInputView.getEditTextString();
        String password = passwordInputView.getEditTextString();
        // Checks stop at the first failure: empty account, then empty password, then a password
        // under 6 characters. For example, "abc12" has length 5 and is rejected.
        if (isEmptyText(account)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_account_empty"));
            return;
        }
        if (isEmptyText(password)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_password_empty"));
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_password_format_error"));
            return;
        }
        // Type 4 is the default for a platform account, and it becomes 5 only if isValidMobile
        // accepts the account text.
        int loginType = 4;

        // 检测登录方式
        if (isValidMobile(account)) {
            loginType = 5;
            LogUtils.d("当前登录类型：手机号码");
        } else {
            LogUtils.d("当前登录类型：平台账号");
        }
        // Because && binds tighter than ||, submission stops in two cases: no image code is shown
        // and requireImageCode() returns true, or one is shown and checkImageCode() fails.
        // requireImageCode() is called only in the first case.
        if(!isImageCodeShowing() && requireImageCode() || isImageCodeShowing() && !checkImageCode()) return;
        // The counter rises for every attempt that passes the gate, before any server answer, and
        // nothing in this class resets it.
        failedImageCodeCount ++;
        // 禁用点击事件
        setViewEnabled("jy_sdk_login_fragment_loginBtn", false);

        // Type 5 passes account in the argument right after loginType, and type 4 in the one
        // after that; swapping them sends the text in the wrong field.
        if (loginType == 5) {
            if (mPresenter != null) {
                mPresenter.login(getBaseContext(), null, null, null, null, loginType, account, null, password);
            }
        } else if (loginType == 4) {
            if (mPresenter != null) {
                mPresenter.login(getBaseContext(), null, null, null, null, loginType, null, account, password);
            }
        }
    }

    /**
     * 忘记密码
     *
     * @param view 视图
     */
    private void openForgetPassword(View view) {
        // accountInputView is used here without a null check, so this depends on initViewById
        // having run.
        String account = accountInputView.getEditTextString();

        // 检测忘记密码账号类型
        if (isValidMobile(account)) {
            LogUtils.d("当前找回密码类型：手机号码");
        } else {
            LogUtils.d("当前找回密码类型：平台账号");
            // Only a valid phone number is passed on, and any other account text becomes an empty
            // string, so the dialog opens without prefill.
            account = "";
        }
        // The error dialog is hidden, not dismissed, before the shared ChangePasswordDialog opens.
        AccountErrorDialog.getInstance().hide();
        ChangePasswordDialog.getInstance().setAccount(account).show();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        LogUtils.d("账号密码登录-登录成功: " + userInfo.toString());
        // On success the button is re-enabled, both fields are cleared and the shared
        // AccountErrorDialog is dismissed. userInfo must be non-null for the log line above.
        setViewEnabled("jy_sdk_login_fragment_loginBtn", true);
        if (accountInputView != null) {
            accountInputView.setEditTextString("");
        }
        if (passwordInputView != null) {
            passwordInputView.setEditTextString("");
        }
        AccountErrorDialog.getInstance().dismissDialog();
    }

    @Override
    public void onLoginFailure(int code, String err) {
        LogUtils.e("账号密码登录-登录失败：" + "code：" + code + " | msg：" + err);
        // 重新启用点击事件
        setViewEnabled("jy_sdk_login_fragment_loginBtn", true);
        // The button is re-enabled before the error text is shown as-is, and both fields keep
        // their text.
        ToastUtils.showToast(getBaseContext(), err);
    }

    @Override
    public void onLoginCancel() {
        LogUtils.d("账号密码登录-取消登录成功");
        // Hides the loading indicator and re-enables the button, then forwards the cancel to the
        // LoginListener in UnionCallbackManager if one is registered.
        hideLoading();
        setViewEnabled("jy_sdk_login_fragment_loginBtn", true);
        LoginListener loginCallback = UnionCallbackManager.getInstance().getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
    }

    @Override
    public void onLoginCancelFailure(String err) {
        // Only logs, so the button and loading state stay as they were.
        LogUtils.e("账号密码登录-取消登录失败：" + err);
    }

    /**
     * Required by the callback interface. This class never calls sendVerifyCode, so both
     * verify-code callbacks do nothing.
     */
    @Override
    public void sendVerifyCodeSuccess() {

    }

    @Override
    public void sendVerifyCodeFail(int code, String err) {

    }
}
