/*
 * Lets the user pick WeChat or Alipay for an order and passes the choice to a PayPresenter.
 * Callers set the order with updateOrder before show, because show draws the price title from that
 * order and each pay choice passes it to the presenter. The rows shown follow the app info's pay
 * platform codes and customer service QQ number. Cancels and every dismissal are reported to the
 * pay listener held by UnionCallbackManager, and a dismissal clears the shared instance so the
 * next getInstance builds a new dialog.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.utils.Utils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;
import com.synono.sdk.openapi.base.open.view.dialog.PayTipDialog;

public class PaySelectDialog extends BaseDialog<PayPresenter> implements PayContract.PayContractView {

    public static volatile PaySelectDialog instance;

    public String kefuQq;
    public PayInfo payInfo;
    public PayOrderData payOrderData;

    public PaySelectDialog(Context context) {
        super(context);
    }

    public PaySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Double-checked creation on a volatile field keeps one dialog across threads; it is built on
     * BaseDialog's context activity as of the first call.
     */
    public static PaySelectDialog getInstance(){
        if (instance == null) {
            synchronized (PaySelectDialog.class) {
                if (instance == null) {
                    instance = new PaySelectDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_pay_select_layout"));
        showTopBarCloseBtn(true);
    }

    @Override
    public void initPresenter() {
        mPresenter = new PayPresenter();
    }

    @Override
    public void initViewById() {
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        if (appInfo != null) {
            kefuQq = appInfo.getKefuQQ();
            String payPlatform = appInfo.getPayPlatform();
            // The platform value is a comma-separated list of exact codes: "1" shows the WeChat
            // row, "2" shows the Alipay row, and other codes are ignored. For "1,2" both rows
            // show; for "2" only Alipay shows; a padded code such as " 2" matches nothing. With no
            // app info or an empty value, both rows keep the layout's own visibility.
            if (!isEmpty(payPlatform)) {
                String[] payTypes = payPlatform.split(",");
                boolean isWechatPay = false;
                boolean isAlipay = false;
                for (String type : payTypes) {
                    if ("1".equals(type)) {
                        isWechatPay = true;
                    }
                    if ("2".equals(type)) {
                        isAlipay = true;
                    }
                }
                activeViewVisible("jy_sdk_pay_select_by_wxLl",(isWechatPay ? View.VISIBLE : View.GONE));
                activeViewVisible("jy_sdk_pay_select_by_alipayLl",(isAlipay ? View.VISIBLE : View.GONE));
            }
        }
        // Without app info, kefuQq keeps its earlier value, which is null on a new dialog, so the
        // QQ line is hidden.
        if (!isEmpty(kefuQq)) {
            activeViewVisible("jy_sdk_pay_select_kfqqTv", View.VISIBLE);
            setText("jy_sdk_pay_select_kfqqTv", String.format("%s%s",
                    ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_pay_contact_kefu_qq"),
                    kefuQq));
        } else {
            activeViewVisible("jy_sdk_pay_select_kfqqTv", View.GONE);
        }

    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_pay_select_by_wxLl", this::payWithWechat);
        bindingViewListener("jy_sdk_pay_select_by_alipayLl", this::payWithAlipay);
        bindingViewListener("jy_sdk_pay_select_kfqqTv", this::joinKefuQq);
        // The top bar close button opens a confirmation instead of closing at once; see
        // showCancelConfirm.
        setTopBarCloseListener(this::showCancelConfirm);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            hideLoading();
        }
    }

    @Override
    public void adapterViewToScreen(Activity act) { }

    @Override
    public void show() {
        super.show();
        // The price is drawn after the base show, from the current order; with no order the title
        // is left unset.
        renderPrice(payOrderData);
    }

    @Override
    public void dismiss() {
        // Every close path, including cancel and a successful payment, reports onPayViewDismiss
        // with the latest payInfo. Only then is the shared instance dropped.
        super.dismiss();
        PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
        if (payListener != null) {
            payListener.onPayViewDismiss(payInfo);
        }
        instance = null;
    }

    /**
     * Stores the order and rebuilds payInfo from it without a pay type; a null order keeps the
     * previous payInfo. Returns this, so calls chain as getInstance().updateOrder(order).show().
     */
    public PaySelectDialog updateOrder(PayOrderData payOrderData) {
        this.payOrderData = payOrderData;
        if (this.payOrderData != null) {
            payInfo = PayInfo.Builder.create()
                    .setOrderId(payOrderData.getOrderId())
                    .setPrice(payOrderData.getPrice())
                    .setProductId(payOrderData.getProductId())
                    .setProductName(payOrderData.getProductName())
                    .setExtra(payOrderData.getExtra())
                    .setNotify_url(payOrderData.getNotify_url())
                    .build();
        }
        return this;
    }

    /**
     * Builds the title as label, unit and price joined with no separators, then colors everything
     * after the label with a span. For a 4-character label, a 1-character unit and price "6.00",
     * the content has 9 characters and the span covers indexes 4 to 9, so the unit and price get
     * the highlight color while the label keeps the gray title color.
     */
    private void renderPrice(PayOrderData payOrderData) {
        if (payOrderData != null) {
            String payPriceText = ResourcesUtils.getStringFromResources(BaseDialog.getBaseContext(), "jy_sdk_pay_price");
            String content = String.format("%s%s%s", payPriceText,
                    ResourcesUtils.getStringFromResources(BaseDialog.getBaseContext(), "jy_sdk_pay_price_unit"), payOrderData.getPrice());
            SpannableString spannableString = new SpannableString(content);
            int priceStart = payPriceText.length();
            // The ClickableSpan serves only to recolor the text and drop the underline; its click
            // handler does nothing.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(BaseDialog.getBaseContext().getResources().getColor(ResourcesUtils.getColorId(BaseDialog.getBaseContext(), "jy_sdk_color_fc524d")));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) { }
            }, priceStart, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTextColor("jy_sdk_top_bar_titleTv", BaseDialog.getBaseContext().getResources().getColor(ResourcesUtils.getColorId(BaseDialog.getBaseContext(), "jy_sdk_color_aaaaaa")));
            showTopBarTitle(true, spannableString);
        }
    }

    private void payWithWechat(View view) {
        // The order goes to the presenter before payInfo gets pay type 1. Any callback raised
        // synchronously inside payWeChat therefore still sees the earlier payInfo.
        mPresenter.payWeChat(BaseDialog.getBaseContext(), payOrderData);
        // With a null order the presenter is still called with null, and payInfo keeps whatever
        // updateOrder last built.
        if (payOrderData != null) {
            payInfo = PayInfo.Builder.create()
                    .setPayType(1)
                    .setOrderId(payOrderData.getOrderId())
                    .setPrice(payOrderData.getPrice())
                    .setProductId(payOrderData.getProductId())
                    .setProductName(payOrderData.getProductName())
                    .setExtra(payOrderData.getExtra())
                    .setNotify_url(payOrderData.getNotify_url())
                    .build();
        }
    }

    private void payWithAlipay(View view) {
        // Same as the WeChat path, but it calls payAlipay() and sets pay type 2.
        mPresenter.payAlipay(BaseDialog.getBaseContext(), payOrderData);
        if (payOrderData != null) {
            payInfo = PayInfo.Builder.create()
                    .setPayType(2)
                    .setOrderId(payOrderData.getOrderId())
                    .setPrice(payOrderData.getPrice())
                    .setProductId(payOrderData.getProductId())
                    .setProductName(payOrderData.getProductName())
                    .setExtra(payOrderData.getExtra())
                    .setNotify_url(payOrderData.getNotify_url())
                    .build();
        }
    }

    /**
     * Does nothing without a number. When QQ cannot be opened, the number is copied to the
     * clipboard under the label "kefu qq number" and a toast confirms the copy.
     */
    private void joinKefuQq(View view) {
        if (!isEmpty(kefuQq)) {
            boolean isSuccess = Utils.joinQQ(BaseDialog.getContextActivity(), kefuQq);
            if (isSuccess) {
                LogUtils.d("联系客服QQ-跳转QQ成功");
            } else {
                LogUtils.e("联系客服QQ-跳转QQ失败：安装的QQ客户端版本不支持");
                copyStr("kefu qq number", kefuQq);
                ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_qq_number_copy_success"));
            }
        }
    }

    /**
     * Continue leaves the dialog open as it is. Cancel reports onPayCancel with the current
     * payInfo and then dismisses, which reports onPayViewDismiss, so a cancel yields both
     * callbacks in that order.
     */
    private void showCancelConfirm(View view) {
        PayTipDialog.getInstance().setPayTipSelectListener(new PayTipDialog.PayTipSelectListener() {
            @Override
            public void onContinuePay() {

            }

            @Override
            public void onCancelPay() {
                PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
                if (payListener != null) {
                    payListener.onPayCancel(payInfo);
                }
                PaySelectDialog.this.dismiss();
            }
        }).show();
    }

    @Override
    public void onBackPressedClick() {

    }

    @Override
    public void showPaySuccess() {
        // Success only closes the dialog; the listener learns of it through onPayViewDismiss, with
        // no separate success call here.
        dismiss();
    }

    @Override
    public void sendVerifyCodeSuccess() {

    }

    @Override
    public void showPayCancel() {

    }

    @Override
    public void sendVerifyCodeFail(int code, String errorMsg) {

    }

    /**
     * A failure leaves the dialog open and reports nothing to the pay listener.
     */
    @Override
    public void showPayFailure(int code, String errorMsg) {

    }
}
