/*
 * Runs the set-new-password step of a password change flow shown inside a
 * ChangePasswordMainFragment parent. initViewById sets up both password inputs and captures the
 * parent, and initListener wires the confirm button. Each resume or unhide runs updateView, which
 * fills the tip text with the parent's verified phone and binds the top bar buttons. A confirm
 * click checks the input, disables the button and passes the verified phone and new password to
 * MobilePresenter. onResetPasswordSuccess and onResetPasswordFailed handle the outcome, and each
 * one enables the button again.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.ChangePasswordMainFragment;
import com.synono.sdk.core.union.AccountApiManager;
import com.synono.sdk.core.union.CallbackHub;
import com.synono.sdk.core.union.MobilePresenter;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

public class ResetPasswordFragment extends AcBaseFragment<MobilePresenter> implements CallbackHub.ResetPasswordCallback {

    /**
     * Set only in initViewById, and only when the parent is a ChangePasswordMainFragment; while it
     * is null, back, close, submission and updateView all do nothing.
     */
    public ChangePasswordMainFragment changePasswordMainFragment;
    /**
     * Both inputs are bound in initViewById; the null checks elsewhere cover calls that may come
     * before binding.
     */
    public InputEditView passwordInputView;
    public InputEditView passwordConfirmInputView;

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        // Back and close both return to the account center, so the two buttons act the same.
        if (changePasswordMainFragment != null) changePasswordMainFragment.backToAccountCenter();
    }

    /**
     * 关闭按钮点击事件
     */
    private void onCloseClick(View view) {
        if (changePasswordMainFragment != null) changePasswordMainFragment.backToAccountCenter();
    }

    /**
     * 确认修改按钮点击事件
     */
    private void onConfirmClick(View view) {
        if (passwordInputView == null || passwordConfirmInputView == null) return;
        passwordInputView.clearEditTextFocus();
        passwordConfirmInputView.clearEditTextFocus();
        String password = passwordInputView.getEditTextString();
        String passwordConfirm = passwordConfirmInputView.getEditTextString();
        // Checks run in order and the first failure shows one toast and stops: empty password,
        // fewer than 6 characters, empty confirmation, mismatch; for example "abc12" typed twice
        // fails the length check (5 < 6) before the two are compared.
        if (isEmptyText(password)) {//密码判空
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_empty"));
            return;
        }
        // The upper bound of 20 comes from the input view's max length set in initViewById, so a
        // valid password has 6 to 20 characters.
        if (password.length() < 6) {//密码位数小于6
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_format_error"));
            return;
        }
        if (isEmptyText(passwordConfirm)) {//确认密码判空
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_confirm_empty"));
            return;
        }
        if (!password.equals(passwordConfirm)) {//两次密码输入不一致
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_confirm_error"));
            return;
        }
        // Disabling the button blocks repeat submissions while a request is in flight;
        // onResetPasswordSuccess or onResetPasswordFailed enables it again.
        setViewEnabled("jy_sdk_reset_password_fragment_nowBtn", false);
        // The phone verified on an earlier step, held by the parent, identifies the account whose
        // password is reset.
        if (mPresenter != null && changePasswordMainFragment != null)
            mPresenter.resetPassword(changePasswordMainFragment.getVerifiedPhone(), password);
    }

    /**
     * 刷新页面view对象
     */
    private void updateView() {
        // Back and close listeners are bound here instead of in initListener, so they exist only
        // once a parent has been found, and they are bound again on each resume or unhide.
        if (changePasswordMainFragment == null) return;
        //提示信息
        setText("jy_sdk_reset_password_fragment_tipTv", String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_tip"), changePasswordMainFragment.getVerifiedPhone()));
        //返回按钮
        bindingViewListener("jy_sdk_top_bar_backIv", view -> onBackClick(view));
        //关闭按钮
        bindingViewListener("jy_sdk_top_bar_closeIv", view -> onCloseClick(view));
    }

    @Override
    public String initViewLayout() {
        return "jy_sdk_reset_password_fragment_layout";
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
    }

    /**
     * The verify-code and password-check callbacks are empty here; only the reset result methods
     * below act.
     */
    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
    }

    @Override
    public void onVerifyCodeSent(String msg) {
    }

    @Override
    public void onVerifyCodeError(String msg) {
    }

    @Override
    public void onVerifyCodeFailed(int code, String msg) {
    }

    @Override
    public void onPasswordReset() {
    }

    @Override
    public void onPasswordMessage(String msg) {
    }

    @Override
    public void onPasswordChecked() {
    }

    @Override
    public void onResetPasswordSuccess() {
        // On success the button is enabled again, both fields are wiped so the new password is not
        // left on screen, and the flow returns to the account center.
        LogUtils.d("重置密码成功");
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_success_tip"));
        setViewEnabled("jy_sdk_reset_password_fragment_nowBtn", true);
        if (passwordInputView != null && passwordConfirmInputView != null) {
            passwordInputView.setEditTextString("");
            passwordConfirmInputView.setEditTextString("");
        }
        if (changePasswordMainFragment != null) changePasswordMainFragment.backToAccountCenter();
    }

    @Override
    public void onResetPasswordFailed(int code, String msg) {
        // On failure the message from the result is shown as is, and the typed passwords are kept
        // so the user can retry.
        LogUtils.e("重置密码失败：code：" + code + " | msg：" + msg);
        setViewEnabled("jy_sdk_reset_password_fragment_nowBtn", true);
        ToastUtils.showToast(getBaseContext(), msg);
    }

    @Override
    public void initViewById() {
        // Views are looked up by resource name, and the casts assume both ids belong to
        // InputEditView widgets.
        passwordInputView = (InputEditView) bindingView("jy_sdk_reset_password_fragment_passwordInputEditView");
        passwordConfirmInputView = (InputEditView) bindingView("jy_sdk_reset_password_fragment_passwordConfirmInputEditView");
        // Both fields accept only ASCII letters and digits, cap input at 20 characters and mask
        // the text as a password.
        passwordInputView.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        passwordInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_input_new"));
        passwordInputView.setEditTextMaxLength(20);
        passwordInputView.setEditTextTextSize(14);
        passwordInputView.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        passwordConfirmInputView.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        passwordConfirmInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password_input_nwe_confirm"));
        passwordConfirmInputView.setEditTextMaxLength(20);
        passwordConfirmInputView.setEditTextTextSize(14);
        passwordConfirmInputView.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordConfirmInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        activeViewVisible("jy_sdk_top_bar_titleTv", View.VISIBLE);
        setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_reset_password"));//标题
        UserInfo currentUserInfo = UserHelper.getInstance().getCurrentUserInfo();
        // When the current user already has a mobile number, the close button is hidden and only
        // back remains.
        if (currentUserInfo != null && !isEmptyText(currentUserInfo.getMobile()))
            activeViewVisible("jy_sdk_top_bar_closeIv", View.GONE);//关闭按钮隐藏
        //拿上一个界面的fragment
        if (getParentFragment() != null && getParentFragment() instanceof ChangePasswordMainFragment) {
            // updateView depends on this field and returns early while it is null.
            changePasswordMainFragment = (ChangePasswordMainFragment) getParentFragment();
        }
    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_reset_password_fragment_nowBtn", view -> onConfirmClick(view));
    }

    @Override
    public void initPresenter() {
        // The presenter is built on the AccountApiManager singleton and is used only by
        // onConfirmClick.
        mPresenter = new MobilePresenter(AccountApiManager.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Typed passwords are wiped when the view is destroyed.
        if (passwordInputView != null && passwordConfirmInputView != null) {
            passwordInputView.setEditTextString("");
            passwordConfirmInputView.setEditTextString("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshing on unhide keeps the tip text current when the fragment is shown again.
        if (!hidden) updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }
}
