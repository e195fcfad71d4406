/*
 * Every payment callback, including the view-dismissed one, receives the order's PayInfo; failure
 * also adds a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.bean.PayInfo;

/**
 * 支付回调
 */
public interface PayListener {

    void onPaySuccess(PayInfo payInfo);

    void onPayFailure(PayInfo payInfo, int code, String msg);

    void onPayCancel(PayInfo payInfo);

    void onPayViewDismiss(PayInfo payInfo);
}
