/*
 * Shows a quick-registration form. The user id field shows the id held by UserSession and can't be
 * edited, only copied by long press. The password field gets a new random six-character value each
 * time the fragment resumes or becomes visible again. The register button checks the password,
 * disables itself and passes the id and password to LoginTransferPresenter. The button is enabled
 * again by onRegisterSuccess, onRegisterFail or onQuickRegisterCancel. On success, when storage
 * permissions are granted, the shown credentials go to AccountErrorDialog.saveAccount before
 * onRegisterComplete.
 */
package com.synono.sdk.core.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.union.ClickInterceptProxy;
import com.synono.sdk.core.union.LoginCallbacks;
import com.synono.sdk.core.union.LoginTransferPresenter;
import com.synono.sdk.core.union.PresenterFactory;
import com.synono.sdk.core.union.SaveAccountPictureDialog;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.core.union.UserIdHolder;
import com.synono.sdk.core.union.UserSession;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.openapi.base.open.hook.HookHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.permission.PermissionCheckUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

import java.security.SecureRandom;

public class AccountRegisterFragment extends AcBaseFragment<LoginTransferPresenter> implements LoginCallbacks.AutoLoginCallback {

    /**
     * Read-only display of the session user id. It is null until initViewById runs, which is why
     * the handlers check it first.
     */
    public InputEditView userIdInput;

    public InputEditView passwordInput;

    public SaveAccountPictureDialog saveDialog;

    @Override
    public String initViewLayout() {
        return "jy_sdk_account_register_fragment_layout";
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public void initViewById() {
        userIdInput = (InputEditView) bindingView("jy_sdk_account_register_fragment_userIdInputEditView");
        passwordInput = (InputEditView) bindingView("jy_sdk_account_register_fragment_passwordInputEditView");
        // 不允许手动输入，只显示用户的账号，长按可复制
        userIdInput.getEditTextView().setFocusableInTouchMode(false);
        userIdInput.getEditTextView().setFocusable(false);
        // Returns false, so the long press is not consumed after the id is copied and the toast
        // shown.
        userIdInput.getEditTextView().setOnLongClickListener(v -> {
            if (userIdInput != null) {
                copyStr("user id", userIdInput.getEditTextString());
                ToastUtils.showToast(getBaseContext(),
                        ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_copy_success"));
            }
            return false;
        });
        userIdInput.setEditTextTextColor(getBaseContext().getResources().getColor(
                ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));

        // Allows the 62 letters and digits. Together with the max length of 20 and the check in
        // onRegisterClick, a password is 6 to 20 of these characters.
        passwordInput.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        passwordInput.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_rules"));
        passwordInput.setEditTextMaxLength(20);
        passwordInput.setEditTextTextSize(14);
        // The visible-password variation shows the characters instead of masking them, so the
        // generated value can be read.
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordInput.setEditTextTextColor(getBaseContext().getResources().getColor(
                ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        // Filled once here, and again by onResume and onHiddenChanged. Each fill draws a new
        // password.
        fillDefaultAccount();
    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_account_register_fragment_registerBtn", this::onRegisterClick);
        // 设置注册按钮拦截用户点击事件
        HookHelper.hookOnClickListener(bindingView("jy_sdk_account_register_fragment_registerBtn"),
                new ClickInterceptProxy(AccountErrorDialog.getInstance()));
    }

    @Override
    public void initPresenter() {
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    @Override
    public void onBackPressedClick() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again replaces whatever password was typed with a freshly generated
        // one.
        if (!hidden) {
            fillDefaultAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume also regenerates the password, so the value seen before leaving the screen is not
        // kept.
        fillDefaultAccount();
    }

    /** 填充账号信息 */
    private void fillDefaultAccount() {
        UserIdHolder userIdHolder = UserSession.getInstance().getUserIdHolder();
        // With no holder, neither field is touched and both keep their previous text.
        if (userIdHolder != null) {
            if (userIdInput != null && !isEmptyText(userIdHolder.getUserId())) {
                userIdInput.setEditTextString(userIdHolder.getUserId());
            }
            // 生成6位随机默认密码
            SecureRandom random = new SecureRandom();
            StringBuilder defaultPassword = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                defaultPassword.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
            }
            if (passwordInput != null) {
                passwordInput.setEditTextString(defaultPassword.toString());
            }
        }
    }

    /** 注册按钮 */
    private void onRegisterClick(View v) {
        // The views are bound in initViewById. A click before that does nothing.
        if (userIdInput == null || passwordInput == null) {
            return;
        }
        passwordInput.clearEditTextFocus();
        String password = passwordInput.getEditTextString();
        if (isEmptyText(password)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_empty"));
            return;
        }
        // Checked after the empty test. For example, "abc12" (5 characters) gets the format-error
        // toast. The upper limit of 20 is enforced by the input view itself.
        if (password.length() < 6) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_format_error"));
            return;
        }
        // Disabled before the request so repeated taps can't submit again. One of the three
        // callbacks below enables it again.
        setViewEnabled("jy_sdk_account_register_fragment_registerBtn", false);
        if (mPresenter != null) {
            // The user id is read from the field at click time, so it is whatever
            // fillDefaultAccount last wrote there.
            mPresenter.login(getBaseContext(), null, null, null, null, 6, null, userIdInput.getEditTextString(), password);
        }
    }

    // 一键注册回调

    @Override
    public void onRegisterSuccess(UserInfo user) {
        LogUtils.d("快速注册成功: " + user.toString());
        setViewEnabled("jy_sdk_account_register_fragment_registerBtn", true);
        // 检查存储权限
        if (PermissionCheckUtils.hasPermissions(getBaseContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The credentials are read back from the input views. The empty-string fallbacks make
            // the check below skip saving when a view is missing.
            String userId = userIdInput != null ? userIdInput.getEditTextString() : "";
            String password = passwordInput != null ? passwordInput.getEditTextString() : "";
            if (!isEmptyText(userId) && !isEmptyText(password)) {
                AccountErrorDialog.getInstance().saveAccount(userId, password);
            }
        }
        // Called whether or not the permissions allowed the account to be saved.
        AccountErrorDialog.getInstance().onRegisterComplete();
    }

    @Override
    public void onQuickRegisterCancel() {
        LogUtils.d("取消快速注册成功");
        // Only the cancel path hides the loading indicator here.
        hideLoading();
        setViewEnabled("jy_sdk_account_register_fragment_registerBtn", true);
        // A cancel is forwarded to the host's login listener, if one is registered.
        LoginListener loginListener = UnionCallbackManager.getInstance().getLoginCallback();
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
    }

    @Override
    public void onRegisterFail(int code, String msg) {
        LogUtils.e("快速注册失败：code：" + code + " | msg：" + msg);
        setViewEnabled("jy_sdk_account_register_fragment_registerBtn", true);
        // The message from the failure is shown as-is in the toast.
        ToastUtils.showToast(getBaseContext(), msg);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {

    }

    @Override
    public void sendVerifyCodeSuccess() {

    }

}
