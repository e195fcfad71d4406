/*
 * A two-button confirmation dialog set up through its Builder. The constructor inflates the layout
 * and wires both buttons once. The Builder fills in the texts and stores the listeners on the
 * dialog. Listeners are read at click time, so they can be set in any order, before or after
 * build.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.view.View;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 标题 + 内容 + 取消/确定两个按钮；按钮先关闭弹框再回调监听
 */
public class ConfirmDialog extends XBaseDialog {

    public View.OnClickListener cancelClick;
    public View.OnClickListener confirmClick;

    public ConfirmDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(ResourcesUtils.getLayoutId(activity, "jy_sdk_confirm_dialog_layout"));
        setCanceledOnTouchOutside(false);
        // findViewById returns null if the layout lacks this id, and the chained call then throws
        // NullPointerException.
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_confirm_dialog_cancelBtn")).setOnClickListener(v -> onButtonClick(v, cancelClick));
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_confirm_dialog_confirmBtn")).setOnClickListener(v -> onButtonClick(v, confirmClick));
    }

    private void onButtonClick(View v, View.OnClickListener listener) {
        // Dismissing before the callback lets the listener open another dialog without this one
        // still on screen.
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public static class Builder {
        /**
         * The dialog is created together with the Builder, so the setters write straight into it
         * and build returns that same object.
         */
        public ConfirmDialog dialog;

        public Builder(Activity activity) {
            this(activity, ResourcesUtils.getStyleId(activity, "jy_sdk_isfloating_dialog"));
        }

        public Builder(Activity activity, int themeResId) {
            dialog = new ConfirmDialog(activity, themeResId);
        }

        public Builder setTitle(String title) {
            dialog.setText("jy_sdk_confirm_dialog_titleTv", title);
            return this;
        }

        public Builder setMsg(String msg) {
            dialog.setText("jy_sdk_confirm_dialog_msgTv", msg);
            return this;
        }

        public Builder setCancelText(String text) {
            // Buttons go through the same text helper, which changes them only if they are
            // TextView instances, as Button is.
            dialog.setText("jy_sdk_confirm_dialog_cancelBtn", text);
            return this;
        }

        public Builder setConfirmText(String text) {
            dialog.setText("jy_sdk_confirm_dialog_confirmBtn", text);
            return this;
        }

        public Builder setCancelClick(View.OnClickListener listener) {
            dialog.cancelClick = listener;
            return this;
        }

        public Builder setConfirmClick(View.OnClickListener listener) {
            dialog.confirmClick = listener;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }
}
