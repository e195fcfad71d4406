/*
 * Shows the account tab of a slide-out menu under a SlideMenuMainFragment parent. updateView reads
 * the current user from UserHelper and app settings from AppInfoHelper. It fills in the user id,
 * avatar, app version, customer service QQ, real-name state, mobile binding and third-party
 * binding rows. It runs from initViewById, on each resume and each time the fragment is unhidden.
 * Row clicks ask the parent to show a child fragment by tag, and logout goes through UnionFacade
 * and then SlideMenuManager. The kefuQQ field is written by updateView and read by the QQ click
 * handler.
 */
package com.synono.sdk.core.account.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.account.fragment.main.SlideMenuMainFragment;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.core.union.UnionFacade;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.GlideUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.utils.Utils;

/**
 * 悬浮球侧边栏--账号栏
 */
public class SlideMenuAccountCenterFragment extends AcBaseFragment {
    /**
     * Null unless the parent is a SlideMenuMainFragment; in that case the navigation rows do
     * nothing when clicked.
     */
    public SlideMenuMainFragment slideMenuMainFragment;
    /**
     * Refreshed by updateView only when AppInfo exists, so it keeps its last value otherwise.
     */
    public String kefuQQ;

    @Override
    public String initViewLayout() {
        return "jy_sdk_slide_menu_account_center_layout";
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
    }

    /**
     * Verify-code callbacks are empty because this tab sends no codes.
     */
    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
    }

    /**
     * Copies the current user id to the clipboard under the label "user id"; if there is no user
     * or the id is empty, a failure toast is shown and nothing is copied.
     */
    private void onCopyUserIdClick(View view) {
        UserInfo currentUserInfo = UserHelper.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null && !isEmptyText(currentUserInfo.getUserId())) {
            copyStr("user id", currentUserInfo.getUserId());
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_copy_success"));
        } else {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_copy_failure"));
        }
    }

    private void onRealNameAuthClick(View view) {
        if (slideMenuMainFragment != null)
            slideMenuMainFragment.showFragment(slideMenuMainFragment.realNameAuthTag);
    }

    private void onBindMobileClick(View view) {
        if (slideMenuMainFragment != null)
            slideMenuMainFragment.showFragment(slideMenuMainFragment.bindingMobileTag);
    }

    private void onBindOthersClick(View view) {
        if (slideMenuMainFragment != null)
            slideMenuMainFragment.showFragment(slideMenuMainFragment.bindingOthersTag);
    }

    private void onChangePasswordClick(View view) {
        if (slideMenuMainFragment != null)
            slideMenuMainFragment.showFragment(slideMenuMainFragment.changePasswordTag);
    }

    /**
     * Order matters: the QQ-installed check comes first, so the install toast shows even when no
     * number is set; an empty number then returns silently; if joinQQ returns false, the number is
     * copied to the clipboard so the user can add it by hand.
     */
    private void onKefuQQClick(View view) {
        if (!Utils.isQQClientAvailable(getBaseContext())) {
            LogUtils.e("客服QQ-跳转QQ失败：未安装手Q");
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_open_qq_fail_please_installed_qqclient"));
            return;
        }
        if (isEmptyText(kefuQQ)) return;
        if (Utils.joinQQ(getContextActivity(), kefuQQ)) {
            LogUtils.d("客服QQ-跳转QQ成功");
        } else {
            LogUtils.e("客服QQ-跳转QQ失败：安装的QQ客户端版本不支持");
            copyStr("kefu qq number", kefuQQ);
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_qq_number_copy_success"));
        }

    }

    private void updateView() {
        String appVersion = AppUtils.getVersionName(getBaseContext());
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        UserInfo currentUserInfo = UserHelper.getInstance().getCurrentUserInfo();
        // With no current user, nothing is refreshed and the views keep whatever they showed
        // before.
        if (currentUserInfo == null) return;
        setText("jy_sdk_slide_menu_account_center_userIdTv", currentUserInfo.getUserId());
        Drawable defaultIconDrawable = getBaseContext().getDrawable(ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_icon_user_default_avatar"));
        // The default avatar serves as both placeholder and error image, so a missing or failed
        // avatar URL still shows an icon.
        if (bindingView("jy_sdk_slide_menu_account_center_userAvatarCV") != null)
            GlideUtils.getInstance().withFragmentIntoImageView(this, currentUserInfo.getAvatar(), defaultIconDrawable, defaultIconDrawable, (ImageView) bindingView("jy_sdk_slide_menu_account_center_userAvatarCV"));
        // An empty version hides the row, but setText below still runs with the empty value.
        if (isEmptyText(appVersion))
            activeViewVisible("jy_sdk_slide_menu_account_center_app_versionTv", View.GONE);//游戏版本号动态隐藏
        setText("jy_sdk_slide_menu_account_center_app_versionTv", String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_slide_menu_app_version"), appVersion));//游戏版本号动态显示
        if (appInfo != null) {
            // kefuQQ is refreshed on every update so the click handler uses the latest configured
            // number.
            kefuQQ = appInfo.getKefuQQ();
            if (isEmptyText(kefuQQ))
                activeViewVisible("jy_sdk_slide_menu_account_center_kefuQQLl", View.GONE);
            setText("jy_sdk_slide_menu_account_center_kefuQQ_qqTv", kefuQQ);
        }
        // Only status 3 changes this row: it is disabled, its text turns green, the icon is
        // swapped, and the red dot and arrow are hidden; other values leave the row as it is.
        if (currentUserInfo.getRealNameAuthStatus() == 3) {//已实名认证
            setViewEnabled("jy_sdk_slide_menu_account_setting_real_name_authLl", false);
            setText("jy_sdk_slide_menu_account_setting_real_name_authTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_real_name_auth_pass"));
            setTextColor("jy_sdk_slide_menu_account_setting_real_name_authTv", getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_16a636")));
            setImageResource("jy_sdk_slide_menu_account_setting_real_name_authIv", ResourcesUtils.getDrawableId(getBaseContext(), "jy_sdk_icon_has_real_name_auth"));
            activeViewVisible("jy_sdk_slide_menu_account_setting_real_name_auth_redDotIv", View.GONE);
            activeViewVisible("jy_sdk_slide_menu_account_setting_real_name_auth_arrowIv", View.GONE);
        }
        // A bound mobile shows the number, hides the red dot, reveals the change-password row and
        // relabels the bind row as changing the binding; with no mobile, the change-password row
        // is hidden.
        if (!isEmptyText(currentUserInfo.getMobile())) {
            setText("jy_sdk_slide_menu_account_setting_has_binding_mobileTv", currentUserInfo.getMobile());
            activeViewVisible("jy_sdk_slide_menu_account_setting_has_binding_mobile_redDotIv", View.GONE);
            activeViewVisible("jy_sdk_slide_menu_account_setting_has_binding_mobileTv", View.VISIBLE);
            activeViewVisible("jy_sdk_slide_menu_account_setting_change_passwordLl", View.VISIBLE);
            //更改绑定手机号码
            setText("jy_sdk_slide_menu_account_setting_binding_mobileTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_slide_menu_change_binding_mobile"));
        } else {
            activeViewVisible("jy_sdk_slide_menu_account_setting_has_binding_mobileTv", View.GONE);
            activeViewVisible("jy_sdk_slide_menu_account_setting_change_passwordLl", View.GONE);
            //绑定手机号码
            setText("jy_sdk_slide_menu_account_setting_binding_mobileTv", ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_slide_menu_binding_mobile"));
        }
        // Both default to false, so a missing AppInfo hides the third-party binding row.
        boolean openWXLogin = false;
        boolean openQQLogin = false;
        if (appInfo != null) {
            openWXLogin = appInfo.isOpenWXLogin();
            openQQLogin = appInfo.isOpenQQLogin();
        }
        // The row shows when at least one of WeChat or QQ login is enabled.
        activeViewVisible("jy_sdk_slide_menu_account_setting_binding_othersLl", openWXLogin || openQQLogin ? View.VISIBLE : View.GONE);
        boolean hasWXOpenId = !isEmptyText(currentUserInfo.getWXOpenId());
        boolean hasQQOpenId = !isEmptyText(currentUserInfo.getQQOpenId());
        // The red dot is hidden only when both ids are present; for example, a user with only a
        // WeChat id keeps the dot.
        if (hasWXOpenId && hasQQOpenId)
            activeViewVisible("jy_sdk_slide_menu_account_setting_binding_others_redDotIv", View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewById() {
        // updateView runs before the parent is captured, which works because it never reads
        // slideMenuMainFragment.
        updateView();
        if (getParentFragment() != null && getParentFragment() instanceof SlideMenuMainFragment) {
            slideMenuMainFragment = (SlideMenuMainFragment) getParentFragment();
        }
    }

    /**
     * The click handlers read slideMenuMainFragment when clicked, not when bound, so binding here
     * before or after the parent is set makes no difference.
     */
    @Override
    public void initListener() {
        //复制用户id
        bindingViewListener("jy_sdk_slide_menu_account_center_userIdCopyIv", view -> onCopyUserIdClick(view));
        //实名认证
        bindingViewListener("jy_sdk_slide_menu_account_setting_real_name_authLl", view -> onRealNameAuthClick(view));
        //绑定手机号码
        bindingViewListener("jy_sdk_slide_menu_account_setting_binding_mobileLl", view -> onBindMobileClick(view));
        //绑定其它账号
        bindingViewListener("jy_sdk_slide_menu_account_setting_binding_othersLl", view -> onBindOthersClick(view));
        //更改密码
        bindingViewListener("jy_sdk_slide_menu_account_setting_change_passwordLl", view -> onChangePasswordClick(view));
        //客服QQ
        bindingViewListener("jy_sdk_slide_menu_account_center_kefuQQLl", view -> onKefuQQClick(view));
        //退出登录按钮
        bindingViewListener("jy_sdk_slide_menu_account_center_logoutBtn", view -> {
            // Logout inside the SDK runs first, then the slide menu closes.
            UnionFacade.getInstance().logoutInSdk(getContextActivity());
            SlideMenuManager.getInstance().closeSlideMenu(true);
        });
    }
}
