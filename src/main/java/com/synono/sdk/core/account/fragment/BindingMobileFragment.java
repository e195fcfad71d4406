/*
 * Binds a mobile number to the current account, or replaces the one already bound. It offers an
 * 11-digit phone field and a 4-digit code field whose right-hand text sends the code. The title
 * and confirm text depend on whether the current UserInfo already has a mobile. Inside
 * SlideMenuMainFragment, found from the parent fragment in initViewById, back and success return
 * to the account center and nothing is forwarded. Standalone, success dismisses BindMobileDialog
 * and both outcomes reach the host's BindingListener. initViewById must run before initListener,
 * because slideMenu decides which buttons are hidden.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.SlideMenuMainFragment;
import com.synono.sdk.core.union.AccountBindingPresenter;
import com.synono.sdk.core.union.BindMobileDialog;
import com.synono.sdk.core.union.BindingContract;
import com.synono.sdk.core.union.TokenApiManager;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

public class BindingMobileFragment extends AcBaseFragment<AccountBindingPresenter> implements BindingContract.BindingView {

    public InputEditView phoneInput;

    public InputEditView verCodeInput;

    /**
     * Non-null only when the parent fragment is a SlideMenuMainFragment. Every menu-versus-dialog
     * branch below tests it.
     */
    public SlideMenuMainFragment slideMenu;

    @Override
    public String initViewLayout() {
        return "jy_sdk_binding_mobile_fragment_layout";
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public void initViewById() {
        phoneInput = (InputEditView) bindingView("jy_sdk_binding_mobile_fragment_phoneInputEditView");
        verCodeInput = (InputEditView) bindingView("jy_sdk_binding_mobile_fragment_verCodeInputEditView");
        phoneInput.setEditTextDigits("0123456789");
        phoneInput.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number"));
        // With the digits-only filter, at most 11 digits can be entered. Shorter or malformed
        // numbers are caught by isValidMobile on confirm.
        phoneInput.setEditTextMaxLength(11);
        phoneInput.setEditTextTextSize(14);
        phoneInput.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setEditTextTextColor(getBaseContext().getResources().getColor(
                ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        verCodeInput.setEditTextDigits("0123456789");
        verCodeInput.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_input_verification_code"));
        // Matches the exact-length check in onConfirmBindingClick. The field can't exceed 4
        // characters, so only shorter codes reach that error.
        verCodeInput.setEditTextMaxLength(4);
        verCodeInput.setEditTextTextSize(14);
        verCodeInput.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
        verCodeInput.setEditTextTextColor(getBaseContext().getResources().getColor(
                ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));
        // This right-hand text acts as the send button. Its click handler is set in initListener,
        // and resetSendButton restores it after a send fails or a binding succeeds.
        verCodeInput.setRightTvText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_send_verification_code"));
        verCodeInput.setRightTvTextColor(getBaseContext().getResources().getColor(
                ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_169bd5")));
        verCodeInput.setRightTvTextSize(12);
        verCodeInput.setRightTvVisibility(View.VISIBLE);
        activeViewVisible("jy_sdk_top_bar_titleTv", View.VISIBLE);
        UserInfo user = UserHelper.getInstance().getCurrentUserInfo();
        // A null user is handled the same as a user without a mobile, which means bind mode.
        if (user == null || isEmptyText(user.getMobile())) { // 绑定手机号
            activeViewVisible("jy_sdk_binding_mobile_fragment_tipTv", View.VISIBLE);
            setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_mobile"));
            setText("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_confirm"));
        } else { // 更换绑定手机号
            activeViewVisible("jy_sdk_binding_mobile_fragment_tipTv", View.GONE);
            setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_slide_menu_change_binding_mobile"));
            setText("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_exchange_binding_confirm"));
        }
        // Decides the hosting mode once, while the views are set up. The instanceof test alone
        // already excludes null.
        if (getParentFragment() != null && getParentFragment() instanceof SlideMenuMainFragment) {
            this.slideMenu = (SlideMenuMainFragment) getParentFragment();
        }
    }

    @Override
    public void initListener() {
        // Cancel only dismisses the dialog singleton. No BindingListener callback fires.
        bindingViewListener("jy_sdk_binding_mobile_fragment_bindingCancelBtn", v -> {
            BindMobileDialog.getInstance().dismiss();
        });
        bindingViewListener("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", this::onConfirmBindingClick);
        if (verCodeInput != null) {
            verCodeInput.setRightTvOnClickListener(this::onSendCodeClick);
        }
        // 菜单中使用的隐藏部分按钮
        if (slideMenu != null) {
            // Menu mode hides cancel and close, and navigates through the back icon instead.
            activeViewVisible("jy_sdk_binding_mobile_fragment_bindingCancelBtn", View.GONE);
            activeViewVisible("jy_sdk_top_bar_closeIv", View.GONE);
            // onBackClick dereferences slideMenu without a check. That holds only because it is
            // bound here, inside the non-null branch.
            bindingViewListener("jy_sdk_top_bar_backIv", this::onBackClick);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = new AccountBindingPresenter(TokenApiManager.getInstance());
    }

    @Override
    public void onBackPressedClick() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focuses the phone field each time the fragment is shown.
        if (!hidden) { // 显示就聚焦
            if (phoneInput != null) {
                phoneInput.requestEditTextFocus();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isHidden check keeps a fragment that resumes while hidden from taking focus.
        if (!isHidden()) {
            if (phoneInput != null) {
                phoneInput.requestEditTextFocus();
            }
        }
    }

    /** 点击菜单中的返回按钮 */
    private void onBackClick(View view) {
        // Returns to the account center page of the slide menu.
        slideMenu.showFragment(slideMenu.accountCenterTag);
    }

    /** 绑定确认按钮 */
    private void onConfirmBindingClick(View view) {
        if (phoneInput == null || verCodeInput == null) {
            return;
        }
        phoneInput.clearEditTextFocus();
        verCodeInput.clearEditTextFocus();
        String phone = phoneInput.getEditTextString();
        String code = verCodeInput.getEditTextString();
        // Checks run in order: empty phone, phone format, empty code, code length. The first
        // failure shows its toast and stops. For example, the code "123" passes the empty check
        // and fails the length check.
        if (isEmptyText(phone)) {
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isValidMobile(phone)) { // 格式错误
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_format_error"));
            return;
        }
        if (isEmptyText(code)) { // 为空
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_empty"));
            return;
        }
        if (code.length() != 4) { // 长度不等于4位
            ToastUtils.showToast(getBaseContext(),
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_verification_code_format_error"));
            return;
        }
        // The button stays disabled until onBindingSuccess or onBindingFailure enables it again.
        setViewEnabled("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", false);
        if (mPresenter != null) {
            // Phone and code are the only values sent from this screen. The result comes back
            // through onBindingSuccess or onBindingFailure.
            mPresenter.bindAccount(
                    1,
                    1,
                    phone, code, null, null, null, null
            );
        }
    }

    /** 发送验证码 */
    private void onSendCodeClick(View view) {
        if (phoneInput == null || verCodeInput == null || mPresenter == null) {
            return;
        }
        // Passes the phone view, the send-text view and the presenter to the base class. The
        // outcome arrives in sendVerifyCodeFail or sendVerifyCodeSuccess.
        sendVerifyCode(1, phoneInput.getEditTextView(),
                verCodeInput.getRightTvView(), mPresenter);
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
        LogUtils.e("手机绑定-验证码发送失败：code：" + code + " | msg：" + msg);
        // The failure message is inserted into the resource's format string. A null msg appears as
        // "null".
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils
                .getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_fail_tip"), msg));
        if (phoneInput != null && verCodeInput != null) {
            // After a failed send, both views are handed back to resetSendButton so a new request
            // can be made.
            resetSendButton(phoneInput.getEditTextView(), verCodeInput.getRightTvView());
        }
    }

    @Override
    public void sendVerifyCodeSuccess() {
        LogUtils.d("手机绑定-验证码发送成功");
        ToastUtils.showToast(getBaseContext(),
                ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_send_verification_code_success_tip"));
    }

    @Override
    public void onBindingSuccess(UserInfo user) {
        LogUtils.d("绑定成功");
        ToastUtils.showToast(getBaseContext(),
                ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_success"));
        setViewEnabled("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", true);
        // 清空输入框
        if (phoneInput != null && verCodeInput != null) {
            // Cleared so the fragment shows empty fields the next time it is displayed.
            phoneInput.setEditTextString("");
            verCodeInput.setEditTextString("");
            resetSendButton(phoneInput.getEditTextView(), verCodeInput.getRightTvView());
        }
        // In menu mode, success returns to the account center. Standalone, the dialog receives the
        // new user, is dismissed, and the host is notified.
        if (slideMenu != null) {
            slideMenu.showFragment(slideMenu.accountCenterTag);
        } else {
            // setUserInfo returns the dialog, so the updated user is stored before dismiss.
            BindMobileDialog.getInstance().setUserInfo(user).dismiss();
            BindingListener bindingCallback = UnionCallbackManager.getInstance().getBindingCallback();
            if (bindingCallback != null) {
                bindingCallback.onBindingSuccess(user);
            }
        }
    }

    @Override
    public void onBindingFailure(int code, String msg) {
        LogUtils.e("绑定失败：code：" + code + " | msg：" + msg);
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils
                .getStringFromResources(getBaseContext(), "jy_sdk_binding_fail"), msg));
        // Enabled again on failure too, so the user can correct the input and retry.
        setViewEnabled("jy_sdk_binding_mobile_fragment_bindingConfirmBtn", true);
        // 菜单中使用时不回调
        if (slideMenu != null) {
            return;
        }
        // Reached only in standalone mode. The host gets the same code and message shown in the
        // toast.
        BindingListener bindingCallback = UnionCallbackManager.getInstance().getBindingCallback();
        if (bindingCallback != null) {
            bindingCallback.onBindingFailure(code, msg);
        }
    }

}
