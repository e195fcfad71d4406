/*
 * This is the phone-verification step of a change-password flow hosted by
 * ChangePasswordMainFragment. The user enters a phone number and a 4-digit code, can request a
 * code through the base class's countdown helper, and submits through MobilePresenter. The
 * callback methods it implements handle the results. On success, the verified phone is stored in
 * the parent, the inputs are cleared and the parent is told to show fragment 1. On failure, the
 * verify or send button is restored so the user can try again. The parent's dialog state decides
 * whether the phone field is editable each time the view is refreshed.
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
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

public class VerifyMobileFragment extends AcBaseFragment<MobilePresenter> implements CallbackHub.ResetPasswordCallback {

    public InputEditView phoneInput;
    public InputEditView codeInput;
    public ChangePasswordMainFragment changePasswordFragment;

    @Override
    public String initViewLayout() {
        return "jy_sdk_verify_mobile_fragment_layout";
    }

    @Override
    public void onLoadingStart() {}

    @Override
    public void onLoadingFail(int type, String error) {}

    @Override
    public void onLoadingEnd() {}

    @Override
    public void initListener() {
        // The verify button is bound by resource id. The send-code link belongs to codeInput,
        // which is assigned in initViewById, so the null check skips wiring it if that has not run
        // yet.
        bindingViewListener("jy_sdk_verify_mobile_fragment_verifyBtn", view -> onVerifyClick(view));
        if (null != codeInput) {
            codeInput.setRightTvOnClickListener(view -> onSendCodeClick(view));
        }
    }

    @Override
    public void initPresenter() {
        // The presenter is built over the AccountApiManager singleton and is used both for
        // verifying and for sending codes.
        mPresenter = new MobilePresenter(AccountApiManager.getInstance());
    }

    @Override
    public void initViewById() {
        phoneInput = (InputEditView) bindingView("jy_sdk_verify_mobile_fragment_phoneInputEditView");
        codeInput = (InputEditView) bindingView("jy_sdk_verify_mobile_fragment_verCodeInputEditView");

        // The phone field accepts only digits and at most 11 of them, so anything typed can only
        // fail isValidMobile on format, not on stray characters.
        phoneInput.setEditTextDigits("0123456789");
        phoneInput.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number"));
        phoneInput.setEditTextMaxLength(11);
        phoneInput.setEditTextTextSize(14f);
        phoneInput.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));

        codeInput.setEditTextDigits("0123456789");
        codeInput.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_input_verification_code"));
        // A maximum of 4 digits matches the exact-length check in onVerifyClick: 3 digits pass the
        // empty check but fail the length check.
        codeInput.setEditTextMaxLength(4);
        codeInput.setEditTextTextSize(14f);
        codeInput.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        codeInput.setRightTvText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_send_verification_code"));
        codeInput.setRightTvTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_169bd5")));
        codeInput.setRightTvTextSize(12f);
        codeInput.setRightTvVisibility(View.VISIBLE);

        activeViewVisible("jy_sdk_top_bar_titleTv", View.VISIBLE);
        setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_verify_mobile"));

        // The parent is kept only when it is a ChangePasswordMainFragment. Otherwise the field
        // stays null, and refreshView, back, close and success navigation all do nothing.
        if (null != getParentFragment() && getParentFragment() instanceof ChangePasswordMainFragment) {
            changePasswordFragment = (ChangePasswordMainFragment) getParentFragment();
        }
    }

    @Override
    public void adapterViewToScreen(Activity activity) {}

    @Override
    public void onBackPressedClick() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both inputs are cleared when the view is destroyed, but only when both were bound.
        if (null != phoneInput
                && null != codeInput) {
            phoneInput.setEditTextString("");
            codeInput.setEditTextString("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshing when the fragment is shown again re-applies the parent's dialog state and
        // verified phone, which may have changed while it was hidden.
        if (!hidden) {
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * When the parent's dialog is not showing, the phone is locked, focus goes to the code field
     * and the close icon is hidden. When the dialog is showing, the phone is editable and takes
     * focus. In both cases the phone text is replaced by the parent's verified phone, and the back
     * and close listeners are bound again.
     */
    private void refreshView() {
        if (null != changePasswordFragment) {
            if (!changePasswordFragment.isDialogShowing()) {
                if (null != phoneInput) {
                    phoneInput.getEditTextView().setEnabled(false);
                }
                // Focus is requested only while visible, because onResume can run while the
                // fragment is hidden.
                if (!isHidden() && null != codeInput) {
                    codeInput.requestEditTextFocus();
                }
                activeViewVisible("jy_sdk_top_bar_closeIv", View.GONE);
            } else {
                if (null != phoneInput) {
                    phoneInput.getEditTextView().setEnabled(true);
                    if (!isHidden()) {
                        phoneInput.requestEditTextFocus();
                    }
                }
            }

            if (null != phoneInput) {
                // This overwrites anything the user typed with the parent's stored phone on every
                // refresh.
                phoneInput.setEditTextString(changePasswordFragment.getVerifiedPhone());
            }
            bindingViewListener("jy_sdk_top_bar_backIv", view -> onBackClick(view));
            bindingViewListener("jy_sdk_top_bar_closeIv", view -> onCloseClick(view));
        }
    }

    private void onBackClick(View view) {
        if (null != changePasswordFragment) {
            changePasswordFragment.backToAccountCenter();
        }
    }

    private void onCloseClick(View view) {
        // Close and back lead to the same place: both return to the parent's account center.
        if (null == changePasswordFragment) return;
        changePasswordFragment.backToAccountCenter();
    }

    /**
     * 验证
     */
    private void onVerifyClick(final View view) {
        // Checks run in order: empty phone, phone format, empty code, then code length. The first
        // failure shows its own toast and stops, so a phone of "123" with no code reports only the
        // format error.
        if (null == phoneInput || null == codeInput) return;
        phoneInput.clearEditTextFocus();
        codeInput.clearEditTextFocus();
        final String phoneNumber = phoneInput.getEditTextString();
        final String verificationCode = codeInput.getEditTextString();
        if (isEmptyText(phoneNumber)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isValidMobile(phoneNumber)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_format_error"));
            return;
        }
        if (isEmptyText(verificationCode)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_empty"));
            return;
        }
        if (verificationCode.length() != 4) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_format_error"));
            return;
        }
        // The button stays disabled until onVerifySuccess or onVerifyFail enables it again, which
        // blocks duplicate submissions.
        setViewEnabled("jy_sdk_verify_mobile_fragment_verifyBtn", false);
        if (null != mPresenter) {
            // The type value 4 is the same one passed when sending the code below.
            mPresenter.verifyMobile(4, phoneNumber, verificationCode);
        }
    }

    /**
     * 发送验证码
     */
    private void onSendCodeClick(final View view) {
        if (null == phoneInput || null == codeInput || null == mPresenter) return;
        // The base helper validates the phone, starts the 60-second countdown and asks the
        // presenter to send the code. It returns at once while a countdown is already running.
        sendVerifyCode(4, phoneInput.getEditTextView(), codeInput.getRightTvView(), mPresenter);
    }

    @Override
    public void onTokenReceived(String token) {}

    @Override
    public void onCodeSent() {}

    @Override
    public void onVerifySuccess(String token) {
        LogUtils.d("手机验证-手机验证成功");
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_verify_mobile_verify_success_tip"));
        setViewEnabled("jy_sdk_verify_mobile_fragment_verifyBtn", true);
        if (null != phoneInput && null != changePasswordFragment) {
            // The phone must be read here, before the fields are cleared below. Otherwise the
            // parent would receive an empty string.
            changePasswordFragment.setVerifiedPhone(phoneInput.getEditTextString());
        }
        if (null != phoneInput && null != codeInput) {
            phoneInput.setEditTextString("");
            codeInput.setEditTextString("");
            // Resetting stops any running countdown and unlocks the phone field and send link for
            // the next use.
            resetSendButton(phoneInput.getEditTextView(), codeInput.getRightTvView());
        }
        if (null != changePasswordFragment) {
            // The parent moves to the fragment it keeps at index 1 only after the verified phone
            // has been stored.
            changePasswordFragment.showFragment(1);
        }
    }

    @Override
    public void onPhoneChecked(String canReg) {}

    @Override
    public void onVerifyFail(int errorType, String msg) {
        LogUtils.e("手机验证-手机验证失败：code：" + errorType + " | msg：" + msg);
        // The button is enabled again so the user can retry, and the server message is shown
        // unchanged.
        setViewEnabled("jy_sdk_verify_mobile_fragment_verifyBtn", true);
        ToastUtils.showToast(getBaseContext(), msg);
    }

    @Override
    public void sendVerifyCodeSuccess() {
        LogUtils.d("手机验证-验证码发送成功");
        // On success the countdown keeps running, so the send link stays disabled until it ends.
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_success_tip"));
    }

    @Override
    public void sendVerifyCodeFail(int errorType, String msg) {
        LogUtils.e("手机验证-验证码发送失败：code：" + errorType + " | msg：" + msg);
        // The error message is substituted into the localized format string before it is shown.
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_fail_tip"), msg));
        if(null == phoneInput || null == codeInput) return;
        // Unlike the success path, a failed send ends the countdown at once, so the user can
        // request a new code straight away.
        resetSendButton(phoneInput.getEditTextView(), codeInput.getRightTvView());
    }
}
