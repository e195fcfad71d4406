/*
 * Abstract fragment that inflates a layout named by its subclass, attaches a presenter to itself,
 * and then lets the subclass bind views and listeners. The helpers below resolve views by resource
 * name inside rootView and do nothing when a view is absent or of the wrong type. One loading
 * dialog is created on demand while the presenter works. On detach the dialog is dismissed and the
 * presenter released.
 */
package com.synono.sdk.openapi.base.open.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;
import com.synono.sdk.openapi.base.open.view.dialog.LoadingDialog;

/**
 * MVP Fragment 基类：onCreateView 中按名称加载布局，依次执行 initPresenter(attachView) →
 * initViewById → initListener；控件按 id 名在自己的根布局中查找，找不到时为 null 且不抛异常
 */
public abstract class BaseFragment<T extends BaseContract.BasePresenter> extends Fragment implements BaseContract.BaseView {

    /**
     * Must be assigned inside initPresenter; if it stays null, attachView and detachView are
     * skipped.
     */
    public T mPresenter;
    /**
     * Null until onCreateView runs, so every helper built on bindingView does nothing before then.
     */
    public View rootView;
    public LoadingDialog loadingDialog;

    /**
     * Layout and view ids are resolved against this shared context from BaseDialog, not the
     * fragment's own activity.
     */
    public static Context getBaseContext() {
        return BaseDialog.getBaseContext();
    }

    public static Activity getContextActivity() {
        return BaseDialog.getContextActivity();
    }

    public abstract String initViewLayout();

    public abstract void initViewById();

    public abstract void initListener();

    public abstract void initPresenter();

    public abstract void adapterViewToScreen(Activity activity);

    public abstract void onBackPressedClick();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before any subclass hook runs, so initViewById and initListener can
        // already look views up.
        rootView = inflater.inflate(ResourcesUtils.getLayoutId(getBaseContext(), initViewLayout()), container, false);
        // The presenter is attached before views are bound, so listeners set in initListener can
        // call into it at once.
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViewById();
        initListener();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 解绑后 P 层的结果不再回到这里，loading 随之关闭
        hideLoading();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public View bindingView(String id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(ResourcesUtils.getViewID(getBaseContext(), id));
    }

    public void bindingViewListener(String id, View.OnClickListener listener) {
        View view = bindingView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Returns the view so the caller can make further changes; null when the id is not found.
     */
    public View activeViewVisible(String id, int visibility) {
        View view = bindingView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return view;
    }

    public void setText(String id, String text) {
        View view = bindingView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public String getText(String id) {
        View view = bindingView(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The empty string covers both a missing view and a view that is not a TextView, so
        // callers cannot tell either case from real empty text.
        return "";
    }

    public void setTextColor(String id, int color) {
        View view = bindingView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setViewEnabled(String id, boolean enabled) {
        View view = bindingView(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setImageResource(String id, int resId) {
        View view = bindingView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setBackground(String id, int drawableResId) {
        View view = bindingView(id);
        if (view != null) {
            view.setBackgroundResource(drawableResId);
        }
    }

    public void copyStr(String label, String text) {
        // Writes to the system clipboard through the shared base context; nothing happens when the
        // service is unavailable.
        ClipboardManager clipboard = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * 返回键关闭 loading 时交给 onBackPressedClick（如取消进行中的登录）
     */
    @Override
    public void showLoading() {
        Activity activity = getActivity();
        // No dialog is created while the fragment has no activity.
        if (activity == null) {
            return;
        }
        // Built once and reused by repeated showLoading calls until hideLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setOnBackPressedListener(this::onBackPressedClick);
        }
        loadingDialog.showDialog(ResourcesUtils.getStringFromResources(activity, "jy_sdk_loading_tip"));
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.removeDialog();
            // Clearing the field makes the next showLoading build a fresh dialog with the
            // back-press listener attached again.
            loadingDialog = null;
        }
    }
}
