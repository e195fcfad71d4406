/*
 * Runs the change-password flow as two child screens, verify mobile at index 0 and reset password
 * at index 1, switched inside one container by showFragment. Every start and every return to
 * visible begins at the verify step. When hosted by SlideMenuMainFragment it keeps that parent so
 * backToAccountCenter can switch the parent back to its account center, and it passes the current
 * user's mobile to setVerifiedPhone. Otherwise backToAccountCenter falls back to the dialog
 * singletons.
 */
package com.synono.sdk.core.account.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.ArrayMap;

import com.synono.sdk.core.account.fragment.ResetPasswordFragment;
import com.synono.sdk.core.account.fragment.VerifyMobileFragment;
import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.ChangePasswordDialog;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.Map;

/**
 * 修改密码主界面
 */
public class ChangePasswordMainFragment extends AcBaseFragment {

    /**
     * 界面索引
     */
    public final int verifyMobileIndex = 0;
    /**
     * Indices must stay contiguous from zero because showFragment looks up keys 0 to size-1.
     */
    public final int resetPasswordIndex = 1;

    /**
     * 界面集合
     */
    public final Map<Integer, Fragment> fragments;

    /**
     * 父界面
     */
    public SlideMenuMainFragment parentMenuFragment;

    public ChangePasswordMainFragment() {
        this.fragments = new ArrayMap<>();
        this.fragments.put(verifyMobileIndex, new VerifyMobileFragment());
        this.fragments.put(resetPasswordIndex, new ResetPasswordFragment());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public String initViewLayout() {
        return "jy_sdk_change_password_main_fragment_layout";
    }

    @Override
    public void initViewById() {
        showFragment(verifyMobileIndex);
        // The parent and the phone are set only when embedded in the slide menu; any other parent
        // leaves parentMenuFragment null.
        if (getParentFragment() != null && getParentFragment() instanceof SlideMenuMainFragment) {
            this.parentMenuFragment = (SlideMenuMainFragment) getParentFragment();
            UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
            // A null user or an empty mobile leaves the verified phone unset.
            if (userInfo != null && !isEmptyText(userInfo.getMobile())) {
                setVerifiedPhone(userInfo.getMobile());
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeChildFragments(fragments);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFragment(verifyMobileIndex);
        }
    }

    /**
     * 切换界面
     */
    public void showFragment(int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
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
        // Each switch hides whichever child is added but not selected; an index other than 0 or 1
        // finds no fragment, and nothing is committed.
        int number = this.fragments.size();
        for (int i = 0; i < number; i++) {
            if (i != index) {
                Fragment other = this.fragments.get(i);
                if (other != null && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        Fragment fragment = this.fragments.get(index);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourcesUtils.getViewID(BaseFragment.getBaseContext(), "jy_sdk_change_password_main_fragment_container"), fragment);
            }
            // Called by hand before the commit so the selected step refreshes each time it is
            // shown, not only on its first add.
            fragment.onResume();
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 回退账号中心
     */
    public void backToAccountCenter() {
        // The parent is non-null only after initViewById found a SlideMenuMainFragment parent;
        // before that, or when not embedded, the dialog branch runs.
        if (this.parentMenuFragment != null) {
            this.parentMenuFragment.showFragment(this.parentMenuFragment.accountCenterTag);
        } else {
            ChangePasswordDialog.getInstance().dismiss();
            AccountErrorDialog.getInstance().show();
        }
    }

    /**
     * 是否已显示弹框
     */
    public boolean isDialogShowing() {
        // Reads the static instance field directly and returns false when it is null.
        return ChangePasswordDialog.instance != null && ChangePasswordDialog.instance.isShowing();
    }

    @Override
    public void sendVerifyCodeSuccess() {

    }

    @Override
    public void sendVerifyCodeFail(int code, String message) {

    }

    @Override
    public void onBackPressedClick() {

    }
}
