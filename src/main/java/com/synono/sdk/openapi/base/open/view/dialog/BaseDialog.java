/*
 * Base for SDK dialogs that find their views by resource name and act as the view side of a
 * presenter. The constructor sets up an untitled, transparent window, and onCreate runs the
 * subclass hooks in a fixed sequence. The setContentView override resets the shared top bar and
 * wires its close and back buttons. The helpers resolve a view by name on each call and skip it
 * silently when it is absent or of the wrong type. showLoading and hideLoading put a
 * touch-blocking overlay over the content.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * MVP 弹框基类：onCreate 中依次执行 initViewLayout → initPresenter(attachView) → initViewById →
 * initListener → adapterViewToScreen，控件均按 id 名查找，找不到时为 null 且不抛异常
 */
public abstract class BaseDialog<T extends BaseContract.BasePresenter> extends Dialog implements BaseContract.BaseView {

    /**
     * Assigned by the subclass in initPresenter; when it is left null, attachView is skipped.
     */
    public T mPresenter;
    /**
     * loading 遮罩加在弹框自己的窗口内，不抢弹框的窗口焦点
     */
    public View loadingView;

    public BaseDialog(Context context) {
        // The default theme is looked up by name in the host package; a missing style resolves to
        // 0.
        this(context, ResourcesUtils.getStyleId(context, "jy_sdk_isfloating_dialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // 窗口基础设置只在这里做，子类 initViewLayout 中对窗口的设置不会被覆盖
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the layout's own shape and margins define what is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the dialog; the back key goes to onBackPressedClick
        // instead.
        setCanceledOnTouchOutside(false);
    }

    public static Activity getContextActivity() {
        // Callers must handle a null result, as getBaseContext does by falling back to
        // AppUtils.getContext().
        return JYSDK.getInstance().getContextActivity();
    }

    public static Context getBaseContext() {
        Activity activity = getContextActivity();
        return activity != null ? activity : AppUtils.getContext();
    }

    public abstract void initViewLayout();

    public abstract void initPresenter();

    public abstract void initViewById();

    public abstract void initListener();

    public abstract void adapterViewToScreen(Activity activity);

    public abstract void onBackPressedClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViewLayout has to set the content view before initViewById runs, or every lookup by
        // name returns null.
        initViewLayout();
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViewById();
        initListener();
        // Passes the current SDK activity, which can be null, so implementations must accept a
        // null argument.
        adapterViewToScreen(getContextActivity());
    }

    /**
     * 顶部栏默认：标题、返回、关闭都隐藏，关闭 → dismiss，返回 → onBackPressedClick
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This override also runs for layouts set in subclass constructors, so every new content
        // view starts with title, back and close hidden; subclasses show them afterwards.
        showTopBarTitle(false, null);
        showBackButton(false);
        showTopBarCloseBtn(false);
        // Listeners are bound only if the layout contains these ids. setTopBarCloseListener can
        // later replace the close action.
        bindingViewListener("jy_sdk_top_bar_closeIv", v -> dismiss());
        bindingViewListener("jy_sdk_top_bar_backIv", v -> onBackPressedClick());
    }

    @Override
    public void onBackPressed() {
        // The back key never dismisses here by itself; each subclass decides in
        // onBackPressedClick.
        onBackPressedClick();
    }

    public View bindingView(String id) {
        // The id is resolved from the name on every call, so repeated helpers on the same id
        // repeat the lookup.
        return findViewById(ResourcesUtils.getViewID(getContext(), id));
    }

    public void bindingViewListener(String id, View.OnClickListener listener) {
        View view = bindingView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public View activeViewVisible(String id, int visibility) {
        View view = bindingView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return view;
    }

    public void setText(String id, CharSequence text) {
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
        // Missing views and views that are not TextView both read as an empty string.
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

    public void clearFocus(String id) {
        View view = bindingView(id);
        if (view != null) {
            view.clearFocus();
        }
    }

    public boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public void copyStr(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Only plain text is copied; label becomes the clip's description.
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public void showTopBarTitle(boolean show, CharSequence title) {
        View view = activeViewVisible("jy_sdk_top_bar_titleTv", show ? View.VISIBLE : View.GONE);
        // A null title changes only the visibility and keeps the current text.
        if (view instanceof TextView && title != null) {
            ((TextView) view).setText(title);
        }
    }

    public void showTopBarCloseBtn(boolean show) {
        activeViewVisible("jy_sdk_top_bar_closeIv", show ? View.VISIBLE : View.GONE);
    }

    public void showBackButton(boolean show) {
        activeViewVisible("jy_sdk_top_bar_backIv", show ? View.VISIBLE : View.GONE);
    }

    public void setTopBarCloseListener(View.OnClickListener listener) {
        bindingViewListener("jy_sdk_top_bar_closeIv", listener);
    }

    @Override
    public void showLoading() {
        ViewGroup content = findViewById(android.R.id.content);
        // Prevents stacking a second overlay when showLoading is called twice, and covers a window
        // that has no content frame yet.
        if (loadingView != null || content == null) {
            return;
        }
        loadingView = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "jy_sdk_loading_layout"), content, false);
        // Clickable so the overlay consumes touches and the dialog's controls underneath cannot be
        // pressed while loading.
        loadingView.setClickable(true);
        content.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hideLoading() {
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        // Cleared even when the view had no parent, so the next showLoading inflates a fresh
        // overlay.
        loadingView = null;
    }
}
