/*
 * Runs the SMS verification-code login screen. It builds a phone field and a code field with a
 * send-code label, checks their input and hands requests to a LoginTransferPresenter. Tapping the
 * send label calls requestVerifyCode, which delegates to the base sendVerifyCode helper, and
 * results come back through sendVerifyCodeSuccess and sendVerifyCodeFail. The login button runs
 * submitLogin, which disables the button before calling loginByVerCode; onLoginSuccess,
 * onLoginFailure and onLoginCancel enable it again. When the parent is a LoginMainFragment, the
 * phone number saved there by the password screen is read back to prefill the phone field on
 * resume and whenever this screen is shown.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.core.union.AccountErrorDialog;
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
 * 手机短信登录
 *
 */
public class LoginByVerCodeFragment extends AcBaseFragment<LoginTransferPresenter> implements LoginCallbacks.AutoLoginCallback {

    /**
     * Both input views are assigned in initViewById, and the later handlers null-check them before
     * use.
     */
    public InputEditView phoneInputView;
    public InputEditView verCodeInputView;

    /**
     * Stays null unless the parent fragment is a LoginMainFragment, and while it is null no phone
     * number is prefilled.
     */
    public LoginMainFragment mainFragment;

    @Override
    public String initViewLayout() {
        return "jy_sdk_login_by_vercode_fragment_layout";
    }

    @Override
    public void initListener() {
        // 提交登录按钮监听
        bindingViewListener("jy_sdk_login_by_vercode_fragment_loginBtn", view -> submitLogin(view));

        // 请求验证码按钮监听
        if (verCodeInputView != null) {
            // The right-hand label of the code field acts as the send-code button.
            verCodeInputView.setRightTvOnClickListener(view -> requestVerifyCode(view));
        }

        // 拦截登录按钮点击
        // Hooked after bindingViewListener, so the login button already has its click handler when
        // ClickInterceptProxy with the shared AccountErrorDialog is applied.
        HookHelper.hookOnClickListener(bindingView("jy_sdk_login_by_vercode_fragment_loginBtn"), new ClickInterceptProxy(AccountErrorDialog.getInstance()));
    }

    @Override
    public void initPresenter() {
        // Each fragment gets its own presenter, built from the shared PresenterFactory instance.
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    @Override
    public void initViewById() {
        phoneInputView = (InputEditView) bindingView("jy_sdk_login_by_vercode_fragment_phoneInputEditView");
        verCodeInputView = (InputEditView) bindingView("jy_sdk_login_by_vercode_fragment_verCodeInputEditView");

        // 初始化手机号输入框
        phoneInputView.setEditTextDigits("0123456789");
        phoneInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_phone_number"));
        // The phone field takes digits only and is capped at 11 characters, but submitLogin still
        // checks the format with isValidMobile.
        phoneInputView.setEditTextMaxLength(11);
        phoneInputView.setEditTextTextSize(14);
        phoneInputView.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        phoneInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_222222")));

        // 初始化验证码输入框
        verCodeInputView.setEditTextDigits("0123456789");
        verCodeInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_input_verification_code"));
        // The cap of 4 is the same length that submitLogin demands, so the field cannot hold a
        // code that is too long.
        verCodeInputView.setEditTextMaxLength(4);
        verCodeInputView.setEditTextTextSize(14);
        verCodeInputView.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
        verCodeInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_222222")));

        // This right-hand label is later passed to sendVerifyCode and resetSendButton as the send
        // control to update.
        verCodeInputView.setRightTvText(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_send_verification_code"));
        verCodeInputView.setRightTvTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(),"jy_sdk_color_169bd5")));
        verCodeInputView.setRightTvTextSize(12);
        verCodeInputView.setRightTvVisibility(View.VISIBLE);

        // 如果他父Fragment是Union的主Fragment，重新赋值到mainFragment中
        if (getParentFragment() != null && getParentFragment() instanceof LoginMainFragment) {
            mainFragment = (LoginMainFragment) getParentFragment();
        }
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
        if (mPresenter != null) {
            // A back press cancels the verification-code login through the presenter, and does
            // nothing if no presenter was created.
            mPresenter.cancelLoginByVerCode();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. Focus moves to the phone field, and the
        // saved phone is copied in only if it passes isValidMobile, so account names typed on the
        // password screen are left out.
        if (!hidden) {
            if (phoneInputView != null) {
                phoneInputView.requestEditTextFocus();
            }
            if (phoneInputView != null && mainFragment != null) {
                String verifiedPhone = mainFragment.getVerifiedPhone();
                if (isValidMobile(verifiedPhone)) {
                    phoneInputView.setEditTextString(verifiedPhone);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken only while visible. The prefill below runs even while hidden, so the
        // phone field is already filled when the fragment is shown later.
        if (!isHidden()) {
            if (phoneInputView != null) {
                phoneInputView.requestEditTextFocus();
            }
        }
        if (phoneInputView != null && mainFragment != null) {
            String verifiedPhone = mainFragment.getVerifiedPhone();
            if (isValidMobile(verifiedPhone)) {
                phoneInputView.setEditTextString(verifiedPhone);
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
        if (phoneInputView == null || verCodeInputView == null) {
            return;
        }
        // Focus is cleared from both fields before their text is read.
        phoneInputView.clearEditTextFocus();
        verCodeInputView.clearEditTextFocus();
        String phone = phoneInputView.getEditTextString();
        String code = verCodeInputView.getEditTextString();
        // Checks run in this order: phone empty, phone format, code empty, code length. Each
        // failure shows its own toast and stops. For example, a valid phone with code "123"
        // reaches the length check and fails, since 3 is not 4.
        if (isEmptyText(phone)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isValidMobile(phone)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_phone_number_format_error"));
            return;
        }
        if (isEmptyText(code)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_verification_code_empty"));
            return;
        }
        if(code.length() != 4){
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_login_verification_code_format_error"));
            return;
        }
        // The button stays disabled until onLoginSuccess, onLoginFailure or onLoginCancel turns it
        // back on, so repeated taps cannot start a second login meanwhile.
        setViewEnabled("jy_sdk_login_by_vercode_fragment_loginBtn", false);
        if (mPresenter != null) {
            mPresenter.loginByVerCode(phone, code);
        }
    }

    /**
     * 发送验证码
     *
     * @param view 视图
     */
    private void requestVerifyCode(View view) {
        if (phoneInputView == null || verCodeInputView == null || mPresenter == null) {
            return;
        }
        // Hands the phone edit text, the send label and the presenter to the base helper
        // sendVerifyCode, passing 2 through unchanged.
        sendVerifyCode(2, phoneInputView.getEditTextView(), verCodeInputView.getRightTvView(), mPresenter);
    }

    @Override
    public void sendVerifyCodeSuccess() {
        LogUtils.d("手机短信登录-验证码发送成功");
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_send_verification_code_success_tip"));
    }

    @Override
    public void sendVerifyCodeFail(int code, String err) {
        LogUtils.e("手机短信登录-验证码发送失败：" + "code：" + code + " | msg：" + err);
        // The error text err is substituted into the localized failure template with
        // String.format, and then the send label is restored through resetSendButton.
        ToastUtils.showToast(getBaseContext(),
                String.format(ResourcesUtils.getStringFromResources(getBaseContext(),"jy_sdk_send_verification_code_fail_tip"), err));
        if (phoneInputView != null && verCodeInputView != null) {
            resetSendButton(phoneInputView.getEditTextView(), verCodeInputView.getRightTvView());
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // userInfo is dereferenced for this log line, so a null value would throw before the
        // button is re-enabled.
        LogUtils.d("手机短信登录-登录成功: " + userInfo.toString());
        setViewEnabled("jy_sdk_login_by_vercode_fragment_loginBtn", true);
        if (phoneInputView != null && verCodeInputView != null) {
            // Both fields are emptied and the send label is reset, so the screen starts blank when
            // shown again; the shared AccountErrorDialog is dismissed last.
            phoneInputView.setEditTextString("");
            verCodeInputView.setEditTextString("");
            resetSendButton(phoneInputView.getEditTextView(), verCodeInputView.getRightTvView());
        }
        AccountErrorDialog.getInstance().dismissDialog();
    }

    @Override
    public void onLoginFailure(int code, String err) {
        LogUtils.e("手机短信登录-登录失败：" + "code：" + code + " | msg：" + err);
        // The error text is shown as-is and the button is re-enabled, while both fields keep their
        // text.
        ToastUtils.showToast(getBaseContext(), err);
        setViewEnabled("jy_sdk_login_by_vercode_fragment_loginBtn", true);
    }

    @Override
    public void onLoginCancel() {
        LogUtils.d("手机短信登录-取消登录成功");
        // Cancelling hides the loading indicator and re-enables the button. If a LoginListener is
        // registered in UnionCallbackManager, the cancel is forwarded to it.
        hideLoading();
        setViewEnabled("jy_sdk_login_by_vercode_fragment_loginBtn", true);
        LoginListener loginCallback = UnionCallbackManager.getInstance().getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
    }

    @Override
    public void onLoginCancelFailure(String err) {
        // Only logs here, leaving the button state and the loading indicator unchanged.
        LogUtils.e("手机短信登录-取消登录失败：" + err);
    }
}
