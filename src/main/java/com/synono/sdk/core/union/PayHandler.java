/*
 * Sends a payment down one of three routes on top of PayParamBuilder, each first calling the
 * superclass method with the same arguments. Native pay hands the order to PaySelectDialog. The
 * mini-program and web routes append buildPayParams output to a fixed path or URL and open it.
 * Those two routes report to the PayListener registered in UnionCallbackManager rather than the
 * listener argument, using a PayInfo copied from the order.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.WebViewDialog;

/**
 * 支付：原生支付打开支付方式弹框；小程序支付与网页支付带上 buildPayParams 构建的订单参数打开。
 * 小程序或网页关闭时报告支付界面消失，支付结果以游戏服务端为准。
 */
public class PayHandler extends PayParamBuilder {

    private static final String PAY_MINI_PROGRAM_ID = "gh_000000000000";                     // 支付小程序原始ID（占位）
    private static final String PAY_MINI_PROGRAM_PATH = "pages/pay/index?";                 // 支付小程序页面
    private static final String PAY_WEB_URL = "https://sdk-account.example/pay/index.html?"; // 网页支付页面

    @Override
    public void pay(Activity activity, PayOrderData payOrderData, PayListener listener) {
        super.pay(activity, payOrderData, listener);
        // updateOrder returns the dialog, so the order is set before show is called.
        PaySelectDialog.getInstance().updateOrder(payOrderData).show();
    }

    @Override
    public void payByMiniProgram(Activity activity, PayOrderData payOrderData, PayListener listener) {
        super.payByMiniProgram(activity, payOrderData, listener);
        final PayInfo payInfo = createPayInfo(payOrderData);
        // Read once before opening, so all three callbacks go to the listener registered now, not
        // the listener argument.
        final PayListener payCallback = UnionCallbackManager.getInstance().getPayCallback();
        SocialSdkManager.getInstance().openMiniProgram(activity, PAY_MINI_PROGRAM_ID,
                PAY_MINI_PROGRAM_PATH + buildPayParams(activity, payOrderData), new OpenMiniProgramListener() {
                    @Override
                    public void onSuccess(String extMsg) {
                        // Success only means the mini program returned, so it is reported as the
                        // pay view closing, not as a paid order.
                        payCallback.onPayViewDismiss(payInfo);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        payCallback.onPayFailure(payInfo, code, msg);
                    }

                    @Override
                    public void onCancel() {
                        payCallback.onPayCancel(payInfo);
                    }
                });
    }

    @Override
    public void payByWeb(Activity activity, PayOrderData payOrderData, PayListener listener) {
        super.payByWeb(activity, payOrderData, listener);
        final PayInfo payInfo = createPayInfo(payOrderData);
        // The page URL is PAY_WEB_URL, which ends in '?', followed by the order query from
        // buildPayParams.
        WebViewDialog dialog = WebViewDialog.Builder.create(activity)
                .setTitle(ResourcesUtils.getStringFromResources(activity, "jy_sdk_web_pay_title"))
                .setUrl(PAY_WEB_URL + buildPayParams(activity, payOrderData))
                .build();
        // Every close of the web dialog reports onPayViewDismiss, whatever happened inside. The
        // listener is looked up at close time.
        dialog.setOnDismissListener(d -> UnionCallbackManager.getInstance().getPayCallback().onPayViewDismiss(payInfo));
        dialog.show();
    }

    private PayInfo createPayInfo(PayOrderData payOrderData) {
        // A null order still gives an empty PayInfo, so the callbacks always receive an object.
        if (payOrderData == null) {
            return PayInfo.Builder.create().build();
        }
        return PayInfo.Builder.create()
                .setOrderId(payOrderData.getOrderId())
                .setPrice(payOrderData.getPrice())
                .setProductId(payOrderData.getProductId())
                .setProductName(payOrderData.getProductName())
                .setExtra(payOrderData.getExtra())
                .setNotify_url(payOrderData.getNotify_url())
                .build();
    }
}
