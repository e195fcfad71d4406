/*
 * Holds the account-center side menu and switches among its pages, each a child fragment stored
 * under a string tag. The constructor creates account center, real-name auth, mobile binding and
 * change password. It also adds third-party binding when isOpenWXLogin or isOpenQQLogin is true.
 * showFragment hides every other added child, shows or adds the tagged one and signals it with
 * onHiddenChanged(false), and ChangePasswordMainFragment calls back into it with accountCenterTag.
 */
package com.synono.sdk.core.account.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.ArrayMap;

import com.synono.sdk.core.account.fragment.BindingMobileFragment;
import com.synono.sdk.core.account.fragment.BindingOthersFragment;
import com.synono.sdk.core.account.fragment.RealNameAuthFragment;
import com.synono.sdk.core.account.fragment.SlideMenuAccountCenterFragment;
import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.Map;

/**
 * 滑动菜单主界面
 */
public class SlideMenuMainFragment extends AcBaseFragment {

    /**
     * 索引
     */
    public final String accountCenterTag = "fragment_of_account_center";
    /**
     * Each tag is a key of fragments and the argument other classes pass to showFragment.
     */
    public final String realNameAuthTag = "fragment_of_real_name_auth";
    public final String bindingMobileTag = "fragment_of_binding_mobile";
    public final String bindingOthersTag = "fragment_of_binding_others";
    public final String changePasswordTag = "fragment_of_change_password";

    /**
     * 界面集合
     */
    public final Map<String, Fragment> fragments;

    public SlideMenuMainFragment() {
        this.fragments = new ArrayMap<>();
        this.fragments.put(accountCenterTag, new SlideMenuAccountCenterFragment());
        this.fragments.put(realNameAuthTag, new RealNameAuthFragment());
        this.fragments.put(bindingMobileTag, new BindingMobileFragment());
        // Both flags stay false when getAppInfo returns null, so the binding-others page is left
        // out and the map has four entries instead of five.
        boolean openWx = false;
        boolean openQQ = false;
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        if (appInfo != null) {
            openWx = appInfo.isOpenWXLogin();
            openQQ = appInfo.isOpenQQLogin();
        }
        if (openWx || openQQ) {
            this.fragments.put(bindingOthersTag, new BindingOthersFragment());
        }
        // Added through this fragment's child manager, so its getParentFragment is this instance
        // and it can navigate back here.
        this.fragments.put(changePasswordTag, new ChangePasswordMainFragment());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {}

    @Override
    public String initViewLayout() {
        return "jy_sdk_slide_menu_main_fragment_layout";
    }

    @Override
    public void initViewById() {
        showFragment(accountCenterTag);
    }

    @Override
    public void initListener() {}

    @Override
    public void initPresenter() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeChildFragments walks the keys 0..size-1, so the tagged children go in by index.
        Map<Integer, Fragment> children = new ArrayMap<>();
        // Example: with five children the keys become 0 to 4.
        for (Fragment child : this.fragments.values()) children.put(children.size(), child);
        removeChildFragments(children);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching to the account center whenever this menu becomes hidden means it reopens on
        // that page.
        if (hidden) {
            showFragment(accountCenterTag);
        }
    }

    /**
     * 切换界面
     */
    public void showFragment(String tag) {
        if (isEmptyText(tag) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null) {
            return;
        }
        // Every key except the target is hidden; a tag missing from the map finds no fragment
        // below, and the transaction is never committed.
        for (String key : this.fragments.keySet()) {
            if (tag.equals(key)) {
                continue;
            }
            Fragment other = this.fragments.get(key);
            if (other != null && other.isAdded()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = this.fragments.get(tag);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourcesUtils.getViewID(BaseFragment.getBaseContext(), "jy_sdk_slide_menu_main_fragment_container"), fragment);
            }
            // Called by hand so the page resets on each switch; for ChangePasswordMainFragment
            // this reopens its verify-mobile step.
            fragment.onHiddenChanged(false);
            // Committing while allowing state loss avoids an exception after the activity has
            // saved state, though the switch may then be lost.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void sendVerifyCodeSuccess() {}

    @Override
    public void sendVerifyCodeFail(int code, String message) {}

    @Override
    public void onBackPressedClick() {}
}
