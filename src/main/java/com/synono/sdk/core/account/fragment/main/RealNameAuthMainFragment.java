/*
 * Shows the real-name authentication screen as the only child fragment of this container. The
 * child is built once in the constructor and kept under index 0. Both initViewById and a change
 * back to visible select it through showFragment. That call hides other added children, shows or
 * adds the selected one, resumes it by hand and commits, and onDestroyView releases the map
 * through removeChildFragments.
 */
package com.synono.sdk.core.account.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.ArrayMap;

import com.synono.sdk.core.account.fragment.RealNameAuthFragment;
import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.Map;

/**
 * 实名认证主界面
 */
public class RealNameAuthMainFragment extends AcBaseFragment {

    /**
     * 默认界面索引
     */
    public final int defaultIndex = 0;

    /**
     * 界面集合
     */
    public final Map<Integer, Fragment> fragments;

    public RealNameAuthMainFragment() {
        this.fragments = new ArrayMap<>();
        this.fragments.put(defaultIndex, new RealNameAuthFragment());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {}

    @Override
    public String initViewLayout() {
        return "jy_sdk_real_name_auth_main_fragment_layout";
    }

    @Override
    public void initViewById() {
        showFragment(defaultIndex);
    }

    @Override
    public void initListener() {}

    @Override
    public void initPresenter() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeChildFragments(fragments);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFragment(defaultIndex);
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
        // Keys are looked up as 0 to size-1, so they must remain contiguous from zero; with one
        // entry the hide loop has nothing to do.
        int number = this.fragments.size();
        for (int i = 0; i < number; i++) {
            if (i != index) {
                Fragment other = this.fragments.get(i);
                if (other != null && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        // An unknown index yields no fragment, and the transaction is dropped without a commit.
        Fragment fragment = this.fragments.get(index);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourcesUtils.getViewID(BaseFragment.getBaseContext(), "jy_sdk_real_name_auth_main_fragment_container"), fragment);
            }
            // Invoked directly so the child refreshes on every switch, including a plain re-show
            // of an already added fragment.
            fragment.onResume();
            // Does not throw after the activity has saved state, though the change can then be
            // lost on restore.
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
