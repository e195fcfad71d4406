/*
 * Dialog with a never-remind checkbox and two buttons. setCancelable(false) leaves the buttons as
 * the only way out. Each button dismisses the dialog first and then calls the listener the Builder
 * stored. The checkbox writes its state to SP on every toggle, so unticking stores false again.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.view.dialog.XBaseDialog;

/**
 * 悬浮球隐藏提示：摇一摇可重新显示。"取消"恢复悬浮球，"隐藏"销毁悬浮球；只能通过这两个按钮关闭。
 * "不再提醒"写入 FloatView 读取的 SP 键
 */
public class ShakeDialog extends XBaseDialog {

    public View.OnClickListener cancelListener;
    public View.OnClickListener hideListener;

    public ShakeDialog(Activity activity) {
        super(activity);
        setContentView(ResourcesUtils.getLayoutId(activity, "jy_sdk_shake_dialog_layout"));
        setCancelable(false);
        CheckBox neverRemindCb = findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_neverRemindCb"));
        neverRemindCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtils.getInstance(activity).putBoolean("jy_sdk_show_float_window_shake_never_remind", isChecked));
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_cancelBtn")).setOnClickListener(v -> onButtonClick(v, cancelListener));
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_hideBtn")).setOnClickListener(v -> onButtonClick(v, hideListener));
    }

    /**
     * The listener field is read at click time, so a Builder setter works any time before the
     * click. A null listener only dismisses the dialog.
     */
    private void onButtonClick(View v, View.OnClickListener listener) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * The dialog is built in the constructor, so the layout and views exist before any setter
     * runs; getDialog returns it for the caller to show.
     */
    public static class Builder {
        public ShakeDialog dialog;

        public Builder(Activity activity) {
            dialog = new ShakeDialog(activity);
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setHideListener(View.OnClickListener listener) {
            dialog.hideListener = listener;
            return this;
        }

        public ShakeDialog getDialog() {
            return dialog;
        }
    }
}
