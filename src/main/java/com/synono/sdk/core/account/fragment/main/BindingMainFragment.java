/*
 * Hosts the mobile-binding screen as a child fragment inside this fragment's container. The child
 * is created once in the constructor under index 0. initViewById, and every return from hidden to
 * visible, call showFragment with that index. showFragment builds one child transaction that hides
 * the other added children, then shows or adds the target and commits it, and onDestroyView passes
 * the same map to removeChildFragments.
 */
package com.synono.sdk.core.account.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.ArrayMap;

import com.synono.sdk.core.account.fragment.BindingMobileFragment;
import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.Map;

/**
 * 绑定主界面
 */
public class BindingMainFragment extends AcBaseFragment {

    /**
     * 默认界面索引
     */
    public final int defaultIndex = 0;

    /**
     * 界面集合
     */
    public final Map<Integer, Fragment> fragments;

    public BindingMainFragment() {
        this.fragments = new ArrayMap<>();
        this.fragments.put(defaultIndex, new BindingMobileFragment());
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public String initViewLayout() {
        return "jy_sdk_binding_main_fragment_layout";
    }

    @Override
    public void initViewById() {
        showFragment(defaultIndex);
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
        // The loop looks up keys 0 to size-1, so the map's keys must stay contiguous from zero;
        // with the single entry here nothing is ever hidden.
        int number = this.fragments.size();
        for (int i = 0; i < number; i++) {
            if (i != index) {
                Fragment other = this.fragments.get(i);
                if (other != null && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        // An index with no entry leaves fragment null, so the transaction is never committed and
        // nothing changes.
        Fragment fragment = this.fragments.get(index);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourcesUtils.getViewID(BaseFragment.getBaseContext(), "jy_sdk_binding_main_fragment_container"), fragment);
            }
            // onResume is called by hand so the child's refresh code runs on every switch, even
            // when it is only being shown again.
            fragment.onResume();
            // Commits even after the activity has saved its state, at the cost that the change may
            // be lost on restore.
            transaction.commitAllowingStateLoss();
        }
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
