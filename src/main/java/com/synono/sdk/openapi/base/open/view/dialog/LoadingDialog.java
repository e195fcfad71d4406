/*
 * A modal progress dialog that is reused: showDialog updates the message and shows it, and
 * removeDialog hides it.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 模态 loading 弹框，返回键交给 onBackPressedListener（未设置时忽略返回键）
 */
public class LoadingDialog extends XBaseDialog {

    public Runnable onBackPressedListener;

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(ResourcesUtils.getLayoutId(activity, "jy_sdk_loading_layout"));
        // Not cancelable, so back and outside touches cannot close it; only removeDialog or
        // dismiss does.
        setCancelable(false);
    }

    public void showDialog(String message) {
        setText("jy_sdk_loading_tipTv", message);
        // Calling showDialog while the dialog is visible only updates the message.
        if (!isShowing()) {
            show();
        }
    }

    public void setOnBackPressedListener(Runnable listener) {
        onBackPressedListener = listener;
    }

    public void removeOnBackPressedListener() {
        onBackPressedListener = null;
    }

    public void removeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // With no listener the back key is swallowed and the dialog stays open.
        if (onBackPressedListener != null) {
            onBackPressedListener.run();
        }
    }
}
