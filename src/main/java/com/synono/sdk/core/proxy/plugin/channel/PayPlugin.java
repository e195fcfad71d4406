/*
 * Routes a payment request to UnionFacade according to the pay type in the current AppInfo. Type 1
 * goes to native pay and type 3 to mini-program pay. Every other value, and a missing AppInfo,
 * goes to web pay. initPay does nothing.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.core.proxy.plugin.base.PayBasePlugin;
import com.synono.sdk.core.union.UnionFacade;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;

public class PayPlugin extends PayBasePlugin {

    /**
     * These are compared against AppInfo.getPayType(); as final fields with constant initializers
     * they are constant expressions, which is what lets them serve as switch case labels.
     */
    public final int PAY_OF_ORIGINAL = 1;       // 原生支付
    public final int PAY_OF_WEB = 2;            // web支付
    public final int PAY_OF_MINIPROGRAM = 3;    // 小程序支付

    @Override
    public void initPay(Application application) {

    }

    @Override
    public void pay(Activity activity, PayOrderData payOrderData, PayListener listener) {
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        if (appInfo != null) {
            switch (appInfo.getPayType()) {
                case PAY_OF_ORIGINAL:
                    UnionFacade.getInstance().pay(activity, payOrderData, listener);
                    break;
                case PAY_OF_MINIPROGRAM:
                    UnionFacade.getInstance().payByMiniProgram(activity, payOrderData, listener);
                    break;
                // Any other type, including PAY_OF_WEB, goes to payByWeb.
                default:
                    UnionFacade.getInstance().payByWeb(activity, payOrderData, listener);
            }
        } else {
            // A missing AppInfo falls back to web pay, the same route as an unrecognised pay type.
            UnionFacade.getInstance().payByWeb(activity, payOrderData, listener);
        }
    }
}
