/*
 * Starts Alipay or WeChat payments through SocialSdkManager and routes each result back to two
 * places: the presenter's view and the pay callback held by UnionCallbackManager. Each pay call
 * shows loading on the view, then hands the SDK a new PayCallbackListener. Each listener method
 * hides loading, shows the matching outcome on the view, and forwards the same PayInfo to the
 * registered callback. The view field from BasePresenter is shared state and may be null, so every
 * view call is guarded.
 */
package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.core.union.PayContract.PayContractPresenter;
import com.synono.sdk.core.union.PayContract.PayContractView;

/**
 * 支付 Presenter
 */
public class PayPresenter extends BasePresenter<PayContractView> implements PayContractPresenter {

    @Override
    public void payAlipay(Context context, PayOrderData payOrderData) {
        // With no attached view, loading is skipped but the payment still starts.
        if (view != null) {
            view.showLoading();
        }
        // The listener is an inner class, so it reads the presenter's view when a result arrives,
        // not when the payment starts.
        SocialSdkManager.getInstance().payAlipay(context, payOrderData, new PayCallbackListener());
    }

    @Override
    public void payWeChat(Context context, PayOrderData payOrderData) {
        if (view != null) {
            view.showLoading();
        }
        // Same flow as payAlipay, but through the WeChat route.
        SocialSdkManager.getInstance().payWeChat(context, payOrderData, new PayCallbackListener());
    }

    /**
     * 支付结果回调监听类
     */
    public class PayCallbackListener implements PayListener {

        /**
         * 支付弹窗消失
         */
        @Override
        public void onPayViewDismiss(PayInfo payInfo) {
            LogUtils.i("支付弹窗消失");
            // Dismiss only hides loading; unlike the other outcomes, it shows no message.
            if (view != null) {
                view.hideLoading();
            }
            // The outer callback is looked up on each result rather than stored, so whatever is
            // registered at that moment receives it; if none is registered, only the view is
            // updated.
            PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
            if (payListener != null) {
                payListener.onPayViewDismiss(payInfo);
            }
        }

        /**
         * 支付成功
         */
        @Override
        public void onPaySuccess(PayInfo payInfo) {
            LogUtils.d("支付成功");
            if (view != null) {
                view.hideLoading();
                view.showPaySuccess();
            }
            PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
            if (payListener != null) {
                payListener.onPaySuccess(payInfo);
            }
        }

        /**
         * 支付失败
         */
        @Override
        public void onPayFailure(PayInfo payInfo, int code, String msg) {
            // The same code and msg go unchanged to the log, the view and the outer callback.
            LogUtils.e("支付失败：code：" + code + " | msg：" + msg);
            if (view != null) {
                view.hideLoading();
                view.showPayFailure(code, msg);
            }
            PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
            if (payListener != null) {
                payListener.onPayFailure(payInfo, code, msg);
            }
        }

        /**
         * 支付取消
         */
        @Override
        public void onPayCancel(PayInfo payInfo) {
            LogUtils.i("支付取消");
            if (view != null) {
                view.hideLoading();
                view.showPayCancel();
            }
            PayListener payListener = UnionCallbackManager.getInstance().getPayCallback();
            if (payListener != null) {
                payListener.onPayCancel(payInfo);
            }
        }
    }

}
