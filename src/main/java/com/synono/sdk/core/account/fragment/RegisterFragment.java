/*
 * Registers an account by phone: the user enters a number, requests a verification code and
 * chooses a password, and after local checks RegisterPresenter receives all three and answers
 * through the RegisterView callbacks. The send-code link sits in the code field and is driven by
 * the base-class helpers: sendVerifyCode starts a request, and resetSendButton restores the link
 * after a failed send or a successful registration. HookHelper also wraps the register button's
 * click listener with a ClickInterceptProxy built on AccountErrorDialog, and that dialog is
 * dismissed after a successful registration. When the parent is LoginMainFragment, the verified
 * phone held there is copied into the phone field when this page resumes or is shown again.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.ClickInterceptProxy;
import com.synono.sdk.core.union.RegisterContract;
import com.synono.sdk.core.union.RegisterPresenter;
import com.synono.sdk.core.union.RegisterRepositoryHolder;
import com.synono.sdk.openapi.base.open.hook.HookHelper;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

/**
 * 注册界面
 */
public class RegisterFragment extends AcBaseFragment<RegisterPresenter> implements RegisterContract.RegisterView {

    /** 输入控件 */
    public InputEditView phoneInputView, verCodeInputView, passwordInputView;

    /** LoginFragment */
    public LoginMainFragment mainFragment;

    @Override
    public String initViewLayout() {
        return "jy_sdk_register_fragment_layout";
    }

    @Override
    public void initViewById() {
        phoneInputView = (InputEditView) bindingView("jy_sdk_register_fragment_phoneInputEditView");
        verCodeInputView = (InputEditView) bindingView("jy_sdk_register_fragment_verCodeInputEditView");
        passwordInputView = (InputEditView) bindingView("jy_sdk_register_fragment_passwordInputEditView");

        // The phone field accepts digits only, up to 11. isValidMobile in submitRegister still
        // decides whether the number is acceptable.
        phoneInputView.setEditTextDigits("0123456789");
        phoneInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number"));
        phoneInputView.setEditTextMaxLength(11);
        phoneInputView.setEditTextTextSize(14);
        phoneInputView.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        phoneInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));

        // The code field takes up to 4 digits, and submitRegister requires exactly 4. A 3-digit
        // entry such as 123 is rejected with the format-error toast.
        verCodeInputView.setEditTextDigits("0123456789");
        verCodeInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_input_verification_code"));
        verCodeInputView.setEditTextMaxLength(4);
        verCodeInputView.setEditTextTextSize(14);
        verCodeInputView.setEditTextInputType(InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_CLASS_NUMBER);
        verCodeInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        // The code field's right-hand text works as the send-code link. Its view is what
        // sendVerifyCode and resetSendButton receive.
        verCodeInputView.setRightTvText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_send_verification_code"));
        verCodeInputView.setRightTvTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_169bd5")));
        verCodeInputView.setRightTvTextSize(12);
        verCodeInputView.setRightTvVisibility(View.VISIBLE);

        // The password may contain only ASCII letters and digits, up to 20 of them. submitRegister
        // adds a minimum of 6, so valid lengths run from 6 to 20.
        passwordInputView.setEditTextDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        passwordInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_rules"));
        passwordInputView.setEditTextMaxLength(20);
        passwordInputView.setEditTextTextSize(14);
        passwordInputView.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        passwordInputView.setClearIvIsActive(false);
        passwordInputView.setTransformationIvIsActive(true);

        // mainFragment is set only when hosted in LoginMainFragment. It supplies the verified
        // phone number for prefilling, and prefill is skipped while it is null.
        if (getParentFragment() != null && getParentFragment() instanceof LoginMainFragment) {
            mainFragment = (LoginMainFragment) getParentFragment();
        }
    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_register_fragment_loginBtn", view -> submitRegister(view));
        // The send-code link is wired to onSendCodeClick only if initViewById bound the code
        // field.
        if (verCodeInputView != null) {
            verCodeInputView.setRightTvOnClickListener(view -> {
                onSendCodeClick(view);
            });
        }

        /** 拦截注册按钮点击事件 */
        HookHelper.hookOnClickListener(bindingView("jy_sdk_register_fragment_loginBtn"), new ClickInterceptProxy(AccountErrorDialog.getInstance()));
    }

    @Override
    public void initPresenter() {
        mPresenter = new RegisterPresenter(RegisterRepositoryHolder.getInstance());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    /**
     * 注册提交信息
     * @param v 点击的view
     */
    private void submitRegister(View v) {
        // Ignores a click that arrives before initViewById has bound all three inputs.
        if (phoneInputView == null || verCodeInputView == null || passwordInputView == null)
            return;

        phoneInputView.clearEditTextFocus();
        verCodeInputView.clearEditTextFocus();
        passwordInputView.clearEditTextFocus();

        String phone = phoneInputView.getEditTextString();
        String password = passwordInputView.getEditTextString();
        String verCode = verCodeInputView.getEditTextString();

        // The checks run in the order phone, code, password and stop at the first failure. For
        // example, a valid phone with an empty code shows only the code-empty toast, even if the
        // password is also empty.
        if (isEmptyText(phone)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isValidMobile(phone)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_format_error"));
            return;
        }
        if (isEmptyText(verCode)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_empty"));
            return;
        }
        if (verCode.length() != 4) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_format_error"));
            return;
        }
        if (isEmptyText(password)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_empty"));
            return;
        }
        // A 5-character password such as abc12 is rejected here, while abc123 passes. The upper
        // limit of 20 comes only from the field's max length.
        if (password.length() < 6) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_password_format_error"));
            return;
        }

        /** 禁用注册按钮 */
        setViewEnabled("jy_sdk_register_fragment_loginBtn", false);

        // The presenter answers through onRegisterSuccess or onRegisterFail, and each of them
        // re-enables the button disabled above.
        if (mPresenter != null) {
            mPresenter.register(phone, verCode, password);
        }
    }

    /**
     * 发送验证码点击事件
     * @param v 点击的view
     */
    private void onSendCodeClick(View v) {
        // The presenter is checked too, because it is passed into sendVerifyCode to make the
        // request.
        if (phoneInputView == null || verCodeInputView == null || mPresenter == null)
            return;

        // Passes 3 as the first argument, together with the phone EditText, the send-code link
        // view and the presenter. The outcome arrives through sendVerifyCodeSuccess or
        // sendVerifyCodeFail.
        sendVerifyCode(3, phoneInputView.getEditTextView(), verCodeInputView.getRightTvView(), mPresenter);
    }

    @Override
    public void onRegisterPageShown() {
        // 注册界面显示
    }

    @Override
    public void onRegisterSuccess(UserInfo userInfo) {
        // 账号注册成功
        LogUtils.d("账号注册成功: " + userInfo.toString());
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_register_success_tip"));
        setViewEnabled("jy_sdk_register_fragment_loginBtn", true);
        // Restores the send-code link so a later registration can request a new code.
        if (phoneInputView != null && verCodeInputView != null)
            resetSendButton(phoneInputView.getEditTextView(), verCodeInputView.getRightTvView());

        // Dismisses the same AccountErrorDialog instance that was given to the register button's
        // click proxy in initListener.
        AccountErrorDialog.getInstance().dismissDialog();
    }

    @Override
    public void onRegisterFail(int code, String msg) {
        // 账号注册失败
        LogUtils.e("账号注册失败：code：" + code + " | msg：" + msg);
        // Unlike send-code failures, the server message is shown as it is rather than inserted
        // into a resource template. The fields stay filled for a retry.
        ToastUtils.showToast(getBaseContext(), msg);
        setViewEnabled("jy_sdk_register_fragment_loginBtn", true);
    }

    @Override
    public void onPhoneFilled(String phoneNumber) {
        // 填充手机号码
    }

    @Override
    public void onBackPressedClick() {
        // 返回按钮事件
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
        // 发送验证码失败
        LogUtils.e("账号注册-验证码发送失败：code：" + code + " | msg：" + msg);
        // msg is inserted into the failure resource string as a format argument.
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_fail_tip"), msg));
        // Restores the link so the user can request another code right away.
        if (phoneInputView != null && verCodeInputView != null)
            resetSendButton(phoneInputView.getEditTextView(), verCodeInputView.getRightTvView());
    }

    @Override
    public void sendVerifyCodeSuccess() {
        // 发送验证码成功
        LogUtils.d("账号注册-验证码发送成功");
        // The link is not reset here, unlike on failure.
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_success_tip"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the parent switches pages with hide/show. Focus and prefill here refresh the
        // phone field each time the user comes back to this page.
        if (!hidden) {
            if (phoneInputView != null)
                phoneInputView.requestEditTextFocus();
            /** 回填手机号 */
            if (phoneInputView != null && mainFragment != null) {
                // Overwrites whatever number is currently typed whenever the verified phone passes
                // isValidMobile. An invalid or absent value leaves the field unchanged.
                String phoneNumber = mainFragment.getVerifiedPhone();
                if (isValidMobile(phoneNumber)) {
                    phoneInputView.setEditTextString(phoneNumber);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests focus only while visible, since a hidden fragment still receives onResume.
        if (!isHidden()) {
            if (phoneInputView != null)
                phoneInputView.requestEditTextFocus();
        }

        /** 回填手机号 */
        if (phoneInputView != null && mainFragment != null) {
            String phoneNumber = mainFragment.getVerifiedPhone();
            if (isValidMobile(phoneNumber)) {
                phoneInputView.setEditTextString(phoneNumber);
            }
        }
    }
}
