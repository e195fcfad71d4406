/*
 * Plain holder for the Alipay order string; nothing here checks or parses it.
 */
package com.synono.sdk.core.union;

/**
 * 支付宝支付参数（服务端下单返回的 orderInfo）
 */
public class AlipayPayParams {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
