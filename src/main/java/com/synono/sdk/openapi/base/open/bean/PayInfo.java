/*
 * PayInfo has no setters of its own: its values arrive only through the nested Builder, which
 * writes straight into one PayInfo instance, and build hands out that same instance. Only four
 * getters exist; productId, extra and notify_url can be read back only through toString.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 支付结果携带的订单信息，payType 1 = 微信，2 = 支付宝
 */
public class PayInfo {

    private int payType;
    private String orderId;
    private double price;
    private String productId;
    private String productName;
    private String extra;
    private String notify_url;

    public int getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public static class Builder {
        /**
         * One instance per Builder, returned by build without copying, so a setter called after
         * build still changes the returned object and calling build twice gives the same object.
         */
        private final PayInfo payInfo = new PayInfo();

        public static Builder create() {
            return new Builder();
        }

        public Builder setPayType(int payType) {
            payInfo.payType = payType;
            return this;
        }

        public Builder setOrderId(String orderId) {
            payInfo.orderId = orderId;
            return this;
        }

        public Builder setPrice(double price) {
            payInfo.price = price;
            return this;
        }

        public Builder setProductId(String productId) {
            payInfo.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            payInfo.productName = productName;
            return this;
        }

        public Builder setExtra(String extra) {
            payInfo.extra = extra;
            return this;
        }

        public Builder setNotify_url(String notify_url) {
            payInfo.notify_url = notify_url;
            return this;
        }

        public PayInfo build() {
            return payInfo;
        }
    }

    @Override
    public String toString() {
        // Includes every field, even those without getters; a null string prints as null inside
        // the quotes.
        return "PayInfo{payType=" + payType + ", orderId='" + orderId + "', price=" + price
                + ", productId='" + productId + "', productName='" + productName + "', extra='" + extra
                + "', notify_url='" + notify_url + "'}";
    }
}
