/*
 * Contract a payment plugin implements: initPay with the Application, then pay per order,
 * reporting every outcome through the given PayListener.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;

/**
 * 支付插件接口
 */
public interface PayBaseProxy {

    void initPay(Application application);

    void pay(Activity activity, PayOrderData payOrderData, PayListener listener);
}
