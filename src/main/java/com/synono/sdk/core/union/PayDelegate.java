/*
 * Declares the three ways an order can be paid: through a mini program, through a web page, or by
 * the plain pay call, each given the activity, the order data and a PayListener.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;

public interface PayDelegate {
    void payByMiniProgram(Activity activity, PayOrderData payOrderData, PayListener payListener);

    void payByWeb(Activity activity, PayOrderData payOrderData, PayListener payListener);

    void pay(Activity activity, PayOrderData payOrderData, PayListener payListener);
}
