/*
 * Defines the payment contract between a view and a presenter. The view shows success, failure
 * with a code and message, or cancellation, and hides its loading state. The presenter creates an
 * order from PayOrderData and launches either Alipay or WeChat payment.
 */
package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.contract.BaseContract;

public interface PayContract {

    interface PayContractView extends BaseContract.BaseView{

        void showPaySuccess();

        void showPayFailure(int code, String message);

        void showPayCancel();

        void hideLoading();
    }

    /**
     * payAlipay creates an order and launches Alipay; payWeChat does the same through WeChat.
     */
    interface PayContractPresenter extends BaseContract.BasePresenter<PayContractView> {

        /**
         * 创建订单并拉起支付宝支付
         */
        void payAlipay(Context context, PayOrderData orderData);

        /**
         * 创建订单并拉起微信支付
         */
        void payWeChat(Context context, PayOrderData orderData);
    }
}
