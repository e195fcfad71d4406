/*
 * A process-wide pay-exit prompt with continue and cancel buttons. getInstance creates it on the
 * current SDK activity, and the caller sets a listener and shows it. Any dismiss clears both the
 * listener and the static instance, so the next getInstance builds a new dialog on whatever
 * activity is current then.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 离开支付确认：继续支付 / 取消支付，选择后自行关闭。单例，关闭后清空实例与监听
 */
public class PayTipDialog extends XBaseDialog {

    public static volatile PayTipDialog instance;
    public PayTipSelectListener listener;

    public interface PayTipSelectListener {
        void onContinuePay();

        void onCancelPay();
    }

    public PayTipDialog(Activity activity) {
        super(activity);
        setContentView(ResourcesUtils.getLayoutId(activity, "jy_sdk_pay_tip_dialog_layout"));
        setCanceledOnTouchOutside(false);
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_pay_tip_dialog_continueBtn")).setOnClickListener(v -> onChoice(true));
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_pay_tip_dialog_cancelBtn")).setOnClickListener(v -> onChoice(false));
    }

    public static PayTipDialog getInstance() {
        if (instance == null) {
            synchronized (PayTipDialog.class) {
                if (instance == null) {
                    instance = new PayTipDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    /**
     * 替换（而不是累加）监听，之前的选择不会再被回调
     */
    public PayTipDialog setPayTipSelectListener(PayTipSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private void onChoice(boolean continuePay) {
        // Read into a local before dismiss, because dismiss nulls the field. Example: tapping
        // continue dismisses the dialog, then calls onContinuePay on the saved listener.
        PayTipSelectListener current = listener;
        dismiss();
        if (current != null) {
            if (continuePay) {
                current.onContinuePay();
            } else {
                current.onCancelPay();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
        // Clearing the instance here also covers dismissals from other paths, so a dismissed
        // dialog is never returned by getInstance again.
        instance = null;
    }
}
