package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.contract.BaseContract;

public interface PayContract {

    interface PayContractView extends BaseContract.BaseView{

        void onPaySuccess();

        void onPayFailure(int code, String message);

        void hideLoading();
    }

    /**
     * createOrder creates an order and then launches payment. payOrder only launches payment for
     * the order data it is given.
     */
    interface PayContractPresenter extends BaseContract.BasePresenter<PayContractView> {

        /**
         * 创建并拉取三方支付
         */
        void createOrder(Context context, PayOrderData orderData);

        /**
         * 拉起第三方支付
         */
        void payOrder(Context context, PayOrderData orderData);
    }
}
