/*
 * Collects a real name and an ID card number, checks them locally, and passes them to
 * RealNameAuthPresenter, which answers through the RealNameAuthView callbacks. The fragment has
 * two ways of working, chosen by whether its parent is SlideMenuMainFragment. Inside the slide
 * menu, success and the back button both return to the account-center page, and no outside
 * listener is called. Otherwise, success dismisses RealNameAuthDialog, and success or failure is
 * forwarded to the RealNameAuthListener registered in UnionCallbackManager. initListener relies on
 * initViewById having run first, because it reads slideMenuFragment, which initViewById sets.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.SlideMenuMainFragment;
import com.synono.sdk.core.union.AccountApiManager;
import com.synono.sdk.core.union.RealNameAuthContract;
import com.synono.sdk.core.union.RealNameAuthDialog;
import com.synono.sdk.core.union.RealNameAuthPresenter;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.openapi.base.open.listener.RealNameAuthListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.RegexUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.custom.InputEditView;

/**
 * 实名认证界面
 */
public class RealNameAuthFragment extends AcBaseFragment<RealNameAuthPresenter> implements RealNameAuthContract.RealNameAuthView {

    /** 输入控件 */
    public InputEditView nameInputView, idCardInputView;

    /** sldmenu对象*/
    public SlideMenuMainFragment slideMenuFragment;

    @Override
    public String initViewLayout() {
        // The layout is given as a resource name string, and every view bound below by name must
        // exist in it.
        return "jy_sdk_real_name_auth_fragment_layout";
    }

    @Override
    public void initViewById() {
        nameInputView = (InputEditView) bindingView("jy_sdk_real_name_auth_nameInputEditView");
        idCardInputView = (InputEditView) bindingView("jy_sdk_real_name_auth_idCardInputEditView");
        nameInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_input_real_name"));
        // A cap of 5 characters, together with the Chinese-only check in submitAuth, limits names
        // to one to five Chinese characters.
        nameInputView.setEditTextMaxLength(5);
        nameInputView.setEditTextTextSize(14);
        nameInputView.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
        nameInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));

        // Allowing x and X besides digits lets the user type an 18-character ID whose last
        // character is X. The 18-character cap fits the longer of the two formats that submitAuth
        // accepts.
        idCardInputView.setEditTextDigits("0123456789xX");
        idCardInputView.setEditTextHint(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_input_id_number"));
        idCardInputView.setEditTextMaxLength(18);
        idCardInputView.setEditTextTextSize(14);
        idCardInputView.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        idCardInputView.setEditTextTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_222222")));

        activeViewVisible("jy_sdk_top_bar_titleTv", View.VISIBLE);

        setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_title"));

        // slideMenuFragment stays null unless the parent is SlideMenuMainFragment. Whether it is
        // null decides the navigation and callback path in initListener, onAuthSendSuccess and
        // onAuthSendFail.
        if (getParentFragment() != null && getParentFragment() instanceof SlideMenuMainFragment) {
            slideMenuFragment = (SlideMenuMainFragment) getParentFragment();
        }
    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_real_name_auth_nowBtn", view -> submitAuth(view));

        // The back button is wired, and the close icon hidden, only inside the slide menu, so
        // onBackClick never runs while slideMenuFragment is null.
        if (slideMenuFragment != null) {
            activeViewVisible("jy_sdk_top_bar_closeIv", View.GONE);
            bindingViewListener("jy_sdk_top_bar_backIv", view -> onBackClick(view));
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = new RealNameAuthPresenter(AccountApiManager.getInstance());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    /**
     * 实名认证提交信息
     * @param v 点击的view
     */
    private void submitAuth(View v) {
        // Ignores a click that arrives before initViewById has bound the inputs.
        if (nameInputView == null || idCardInputView == null)
            return;

        nameInputView.clearEditTextFocus();
        idCardInputView.clearEditTextFocus();

        String realName = nameInputView.getEditTextString();
        String idCardNumber = idCardInputView.getEditTextString();

        // The checks run in a fixed order and stop at the first failure, so only one toast shows.
        // An empty name reuses the input hint string as its prompt.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_input_real_name"));
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_input_id_number"));
            return;
        }
        /** 判断名字无含有中文以外的字符 */
        if (!RegexUtils.isZh(realName)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_real_name_format_error"));
            return;
        }
        /** 15位或18位身份证 */
        if (!(RegexUtils.isIDCard15(idCardNumber) || RegexUtils.isIDCard18Exact(idCardNumber))) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_id_number_format_error"));
            return;
        }

        /** 禁用提交按钮 */
        setViewEnabled("jy_sdk_real_name_auth_nowBtn", false);

        // The presenter answers through onAuthSendSuccess or onAuthSendFail, and each of them
        // re-enables the button disabled above.
        if (mPresenter != null) {
            mPresenter.authenticate(realName, idCardNumber);
        }
    }

    /**
     * 返回按钮点击事件
     * @param v 点击的view
     */
    private void onBackClick(View v) {
        // Goes back to the account-center page of the slide menu. This is reachable only when
        // slideMenuFragment is set, as wired in initListener.
        slideMenuFragment.showFragment(slideMenuFragment.accountCenterTag);
    }

    @Override
    public void onAuthStarted() {
        // 实名认证开始
    }

    @Override
    public void onAuthSendSuccess() {
        // 实名认证发送成功
        LogUtils.d("实名认证-发送成功");
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_send_success"));
        setViewEnabled("jy_sdk_real_name_auth_nowBtn", true);

        // Clears both inputs so the entered name and ID number are not shown again the next time
        // this page opens.
        if (nameInputView != null)
            nameInputView.setEditTextString("");
        if (idCardInputView != null)
            idCardInputView.setEditTextString("");

        // Inside the slide menu the result stays internal and the user returns to the account
        // center. Otherwise the dialog is closed and the host's listener, if one is registered, is
        // told of success.
        if (slideMenuFragment != null) {
            slideMenuFragment.showFragment(slideMenuFragment.accountCenterTag);
        } else {
            RealNameAuthDialog.getInstance().dismiss();

            RealNameAuthListener realNameAuthListener = UnionCallbackManager.getInstance().getRealNameAuthCallback();
            if (realNameAuthListener != null) {
                realNameAuthListener.onRealNameAuthSuccess();
            }
        }
    }

    @Override
    public void onAuthSendFail(int code, String msg) {
        // 实名认证发送失败
        LogUtils.e("实名认证-发送失败：code：" + code + " | msg：" + msg);
        // Re-enables the button so the user can correct the input and retry. Unlike on success,
        // the inputs are kept.
        setViewEnabled("jy_sdk_real_name_auth_nowBtn", true);
        // msg is inserted into the resource string as a format argument, so the server's message
        // appears inside the localized failure text.
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_send_fail"), msg));

        /** 无实名认证回调 */
        if (slideMenuFragment != null)
            return;

        // A missing listener is tolerated, and the failure then shows only as the toast above.
        RealNameAuthListener realNameAuthListener = UnionCallbackManager.getInstance().getRealNameAuthCallback();
        if (realNameAuthListener != null) {
            realNameAuthListener.onRealNameAuthFailure(code, msg);
        }
    }

    @Override
    public void onAuthInfoReceived(String msg) {
        // 实名认证信息信息提示
    }

    @Override
    public void onBackPressedClick() {
        // 返回键监听事件
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
        // 发送验证码失败
    }

    @Override
    public void sendVerifyCodeSuccess() {
        // 发送验证码成功
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Wipes the typed name and ID number when the view is torn down.
        if (nameInputView != null)
            nameInputView.setEditTextString("");
        if (idCardInputView != null)
            idCardInputView.setEditTextString("");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Moves focus to the name field each time a hide/show switch makes the page visible again.
        // onResume covers the first display.
        if (!hidden) {
            if (nameInputView != null)
                nameInputView.requestEditTextFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips focus while hidden, since a hidden fragment is still resumed along with its
        // parent.
        if (!isHidden()) {
            if (nameInputView != null)
                nameInputView.requestEditTextFocus();
        }
    }
}
