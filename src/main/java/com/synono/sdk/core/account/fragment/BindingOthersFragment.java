/*
 * Lets the signed-in user link a WeChat or QQ account from a screen that shows the current link
 * status of each. A tap on either icon shows loading, sets isLoginFlow and starts that platform's
 * login through SocialSdkManager with a LoginCallback carrying the login type. On success the
 * callback compares the returned union id with the ones stored on the current user. It then warns
 * that the account is already linked, asks for confirmation before replacing a different link, or
 * asks AccountBindingPresenter to bind. The presenter reports back through onBindingSuccess or
 * onBindingFailure, which show a toast and forward the result to the BindingListener registered
 * with UnionCallbackManager.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.SlideMenuMainFragment;
import com.synono.sdk.core.union.AccountBindingPresenter;
import com.synono.sdk.core.union.BindingContract;
import com.synono.sdk.core.union.SocialLoginListener;
import com.synono.sdk.core.union.SocialSdkManager;
import com.synono.sdk.core.union.TokenApiManager;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

public class BindingOthersFragment extends AcBaseFragment<AccountBindingPresenter> implements BindingContract.BindingView {

    /**
     * 父级侧滑菜单Fragment
     */
    public SlideMenuMainFragment slideMenuFragment;

    /**
     * 是否是登录流程标识
     */
    public boolean isLoginFlow = false;
    /**
     * 确认换绑弹窗
     */
    public ConfirmDialog confirmDialog;

    @Override
    public String initViewLayout() {
        return "jy_sdk_binding_others_fragment_layout";
    }

    /**
     * Status labels are filled first. Each platform row is shown only when AppInfo enables that
     * login, and both rows stay hidden when AppInfo is null. The parent is remembered only when it
     * is a SlideMenuMainFragment.
     */
    @Override
    public void initViewById() {
        // 刷新绑定状态
        refreshBindingStatus();
        // 设置标题
        activeViewVisible("jy_sdk_top_bar_titleTv", View.VISIBLE);
        setText("jy_sdk_top_bar_titleTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_others"));
        // 判断微信登录按钮是否打开
        boolean isOpenWx = false;
        // 判断qq登录按钮是否打开
        boolean isOpenQQ = false;
        // Both flags default to false, so a missing AppInfo hides both rows.
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        if (appInfo != null) {
            isOpenWx = appInfo.isOpenWXLogin();
            isOpenQQ = appInfo.isOpenQQLogin();
        }
        activeViewVisible("jy_sdk_binding_others_fragment_wxRl", isOpenWx ? View.VISIBLE : View.GONE);
        activeViewVisible("jy_sdk_binding_others_fragment_qqRl", isOpenQQ ? View.VISIBLE : View.GONE);
        if (getParentFragment() != null && getParentFragment() instanceof SlideMenuMainFragment) {
            slideMenuFragment = (SlideMenuMainFragment) getParentFragment();
        }
    }

    @Override
    public void initListener() {
        // 绑定微信点击事件
        bindingViewListener("jy_sdk_binding_others_fragment_wxIv", this::onWxClick);
        // 绑定qq点击事件
        bindingViewListener("jy_sdk_binding_others_fragment_qqIv", this::onQqClick);
        // Depends on initViewById having already set slideMenuFragment. Without a slide-menu
        // parent the close icon keeps its default state and no back handler is bound, which is why
        // onBackClick can use slideMenuFragment without a null check.
        if (slideMenuFragment != null) {
            activeViewVisible("jy_sdk_top_bar_closeIv", View.GONE);
            // 绑定返回点击事件
            bindingViewListener("jy_sdk_top_bar_backIv", this::onBackClick);
        }
    }

    @Override
    public void initPresenter() {
        // Both bind paths check mPresenter for null and silently skip binding when it has not been
        // created.
        mPresenter = new AccountBindingPresenter(TokenApiManager.getInstance());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
        // 点击返回按键时调用
    }

    /**
     * Re-reads the stored user whenever the fragment becomes visible again, so a link made
     * elsewhere shows up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshBindingStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBindingStatus();
        // A platform login may return to this screen through onResume without any callback having
        // arrived. Clearing isLoginFlow and hiding loading here keeps the spinner from staying on
        // after an abandoned login.
        if (isLoginFlow) {
            isLoginFlow = false;
            hideLoading();
        }
    }

    /**
     * 刷新绑定状态
     */
    private void refreshBindingStatus() {
        // 绑定状态
        UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
        // A platform counts as linked when its open id is non-empty. Each label gets the matching
        // "bound" or "not bound" text and background. With no current user the labels are left
        // unchanged.
        if (userInfo != null) {
            boolean hasWxBind = !isEmptyText(userInfo.getWXOpenId());
            boolean hasQQBind = !isEmptyText(userInfo.getQQOpenId());
            if (hasWxBind) {
                setText("jy_sdk_binding_others_fragment_wxStatusTipTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_binding"));
                setBackground("jy_sdk_binding_others_fragment_wxStatusTipTv", ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_tl_tr_br_corner_8_fffc524d_shape"));
            } else {
                setText("jy_sdk_binding_others_fragment_wxStatusTipTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_not_binding"));
                setBackground("jy_sdk_binding_others_fragment_wxStatusTipTv", ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_tl_tr_br_corner_8_90000000_shape"));
            }
            if (hasQQBind) {
                setText("jy_sdk_binding_others_fragment_qqStatusTipTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_binding"));
                setBackground("jy_sdk_binding_others_fragment_qqStatusTipTv", ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_tl_tr_br_corner_8_fffc524d_shape"));
            } else {
                setText("jy_sdk_binding_others_fragment_qqStatusTipTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_not_binding"));
                setBackground("jy_sdk_binding_others_fragment_qqStatusTipTv", ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_tl_tr_br_corner_8_90000000_shape"));
            }
        }
    }

    /**
     * 点击微信绑定
     */
    private void onWxClick(View v) {
        // Loading stays up until a LoginCallback method or onResume hides it.
        showLoading();
        isLoginFlow = true;
        // Type 2 marks a WeChat login. LoginCallback later maps it to the binding type passed to
        // bindAccount.
        SocialSdkManager.getInstance().loginWeChat(getBaseContext(), new LoginCallback(2));
    }

    /**
     * 点击QQ绑定
     */
    private void onQqClick(View v) {
        showLoading();
        isLoginFlow = true;
        // Type 3 marks a QQ login and is passed through to bindAccount unchanged.
        SocialSdkManager.getInstance().loginQq(getBaseContext(), new LoginCallback(3));
    }

    /**
     * 点击返回，回到账户中心
     */
    private void onBackClick(View v) {
        // Only bound as a listener when slideMenuFragment is non-null, so the dereference cannot
        // see null here.
        slideMenuFragment.showFragment(slideMenuFragment.accountCenterTag);
    }

    @Override
    public void onBindingSuccess(UserInfo userInfo) {
        // 绑定成功
        LogUtils.d("绑定成功");
        ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_success"));
        // Returns to the account center only when embedded in the slide menu. The external
        // listener is told in either case.
        if (slideMenuFragment != null) {
            slideMenuFragment.showFragment(slideMenuFragment.accountCenterTag);
        }
        BindingListener bindingListener = UnionCallbackManager.getInstance().getBindingCallback();
        if (bindingListener != null) {
            bindingListener.onBindingSuccess(userInfo);
        }
    }

    @Override
    public void onBindingFailure(int code, String errorMsg) {
        // 绑定失败
        LogUtils.e("绑定失败：code：" + code + " | msg：" + errorMsg);
        // The error message is substituted into the localized failure template before it is shown.
        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_binding_fail"), errorMsg));
        BindingListener bindingListener = UnionCallbackManager.getInstance().getBindingCallback();
        if (bindingListener != null) {
            bindingListener.onBindingFailure(code, errorMsg);
        }
    }

    @Override
    public void sendVerifyCodeSuccess() {
        // 发送验证码成功
    }

    @Override
    public void sendVerifyCodeFail(int code, String errorMsg) {
        // 发送验证码失败
    }

    /******************************** 登录回调 begin ********************************/

    /**
     * 登录回调
     */
    public class LoginCallback implements SocialLoginListener {

        /**
         * 登录方式 2：微信登录，3：qq登录
         */
        public int loginType;

        /**
         * loginType selects the platform name and the binding type. Any value other than 3 is
         * treated as WeChat in both places.
         */
        public LoginCallback(int loginType) {
            this.loginType = loginType;
        }


        @Override
        public void onSuccess(Bundle bundle) {
            LogUtils.d("登录成功：" + bundle.toString());
            // Loading is cleared before any branch, so the early returns below leave no spinner
            // behind.
            hideLoading();
            isLoginFlow = false;
            // The "openid" value is what goes into the openId argument of bindAccount.
            String openId = bundle.getString("openid");
            String unionId = bundle.getString("unionid");
            String nickname = bundle.getString("nickname");
            String headimgurl = bundle.getString("headimgurl");
            // unionId不为空时，检查是否已绑定或需要确认换绑
            UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                String wxUnionId = userInfo.getWXUnionId();
                String qqUnionId = userInfo.getQQUnionId();
                // When the returned union id is empty, all duplicate and replacement checks are
                // skipped and binding goes straight to the presenter.
                if (!isEmptyText(unionId)) {
                    // loginType 2 picks the WeChat name; every other value picks QQ.
                    String platformName = ResourcesUtils.getStringFromResources(getBaseContext(), loginType == 2 ? "jy_sdk_wechat" : "jy_sdk_qq");
                    // 判断当前登录的unionId是否是已经绑定的unionId
                    if (unionId.equals(wxUnionId) || unionId.equals(qqUnionId)) {
                        ToastUtils.showToast(getBaseContext(), String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_account_has_binding"), platformName));
                        return;
                    }
                    // 判断微信是否已绑定其他unionId
                    boolean isWxUnionIdBound = !isEmptyText(wxUnionId) && !unionId.equals(wxUnionId);
                    // 判断qq是否已绑定其他unionId
                    boolean isQqUnionIdBound = !isEmptyText(qqUnionId) && !unionId.equals(qqUnionId);

                    if ((loginType == 2 && isWxUnionIdBound)
                            || (loginType == 3 && isQqUnionIdBound)) {
                        // 弹框确认是否进行换绑
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            return;
                        }
                        String tip = ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_exchange_binding_tip");
                        String content = String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_exchange_binding_content"), platformName);
                        String cancelText = ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_exchange_binding_cancel");
                        String confirmText = ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_exchange_binding_confirm");
                        // Confirm hands the captured login values to bindAfterConfirm. Cancel only
                        // logs, since loading was already hidden and nothing has been bound.
                        confirmDialog = new ConfirmDialog.Builder(getContextActivity())
                                .setTitle(tip)
                                .setMsg(content)
                                .setCancelText(cancelText)
                                .setConfirmText(confirmText)
                                .setCancelClick((view) -> {
                                    LogUtils.i(String.format("取消换绑,当前换绑类型：%s", platformName));
                                })
                                .setConfirmClick((view) -> {
                                    bindAfterConfirm(platformName, openId, unionId, nickname, headimgurl, view);
                                })
                                .build();
                        // Clearing confirmDialog on dismiss lets the next login success open a fresh dialog.
                        confirmDialog.setOnDismissListener(this::onDialogDismissed);
                        confirmDialog.show();
                        return;
                    }
                }
            }
            if (mPresenter != null) {
                // 开始绑定
                mPresenter.bindAccount(loginType == 3 ? 3 : 2, 0, null, null,
                        openId, unionId, nickname, headimgurl);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("登录取消");
            // A cancelled login only resets the loading state and reports nothing to the external
            // listener.
            hideLoading();
            isLoginFlow = false;
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            LogUtils.e("登录失败：code：" + code + " | msg：" + errorMsg);
            hideLoading();
            isLoginFlow = false;
            // Routes a login failure through onBindingFailure, so the user sees the
            // binding-failure toast and the registered BindingListener receives the same code and
            // message.
            onBindingFailure(code, errorMsg);
        }

        /**
         * 确定换绑操作
         */
        private void bindAfterConfirm(String platformName, String openId, String unionId, String nickname, String headimgurl, View view) {
            // Issues the same bindAccount call as the direct path, using the values captured when
            // the login succeeded. The clicked view is not used.
            LogUtils.d(String.format("确定换绑,当前换绑类型：%s", platformName));
            if (mPresenter != null) {
                // 开始绑定
                mPresenter.bindAccount(loginType == 3 ? 3 : 2, 0, null, null,
                        openId, unionId, nickname, headimgurl);
            }
        }

        /**
         * 弹窗消失后的回调
         *
         * @param dialog 被消失的弹窗对象
         */
        private void onDialogDismissed(DialogInterface dialog) {
            // Runs on every dismissal, whether by confirm, cancel or otherwise, so the guard
            // before the dialog is built only blocks while a dialog is actually open.
            confirmDialog = null;
        }

    }

    /******************************** 登录回调 end ********************************/
}
