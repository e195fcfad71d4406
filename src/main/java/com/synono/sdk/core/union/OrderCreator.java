/*
 * createOrder turns the order data into a signed map, copies it into a Bundle and posts it through
 * HttpClient.requestAsync. OauthCallbackWrapper parses the body first, so a nonzero errcode or
 * error, a transport failure or a parse failure all become onFailure. A parsed response is then
 * judged by its code field.
 */
package com.synono.sdk.core.union;

import android.os.Bundle;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 在账号服创建支付订单，成功时回调整个返回的 JSON（其中 data 为三方支付参数的 JSON 字符串）
 */
public class OrderCreator {

    private static final String PAY_ORDER = "https://sdk-account.example/api/v2/pay/order";   // 创建支付订单

    public interface OrderCallback {
        void onSuccess(String jsonResult);

        void onFailure(int code, String msg);
    }

    /**
     * @param payType 1 微信，2 支付宝
     */
    public static void createOrder(int payType, PayOrderData orderData, final OrderCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", String.valueOf(payType));
        // A null order sends only pay_type and the sign parameters.
        if (orderData != null) {
            params.put("orderId", orderData.getOrderId());
            params.put("price", String.valueOf(orderData.getPrice()));
            params.put("productId", orderData.getProductId());
            params.put("productName", orderData.getProductName());
            params.put("extra", orderData.getExtra());
            params.put("notify_url", orderData.getNotify_url());
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : AccountApiManager.getInstance().addSignParams(params).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // requestAsync takes an OauthConfig but builds the request from the Bundle alone, so null
        // is passed.
        HttpClient.requestAsync(null, AppSignProvider.get(), PAY_ORDER, bundle, "POST",
                new BaseOauthRequest.OauthCallbackWrapper(new RequestHandle() {
                    @Override
                    public void onComplete(JSONObject response) {
                        // A missing code counts as -1, so a body without code is reported as a
                        // failure with -1.
                        int code = response.optInt("code", -1);
                        if (code == 0) {
                            // The whole response goes back as text, data included, so the caller
                            // parses the payment parameters.
                            callback.onSuccess(response.toString());
                        } else {
                            callback.onFailure(code, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                }));
    }
}
