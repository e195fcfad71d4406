/*
 * Mutable holder for the order a game submits. All six fields have getters and all but productId
 * have setters, so this class never assigns productId and it stays null here.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏下单数据
 */
public class PayOrderData {

    private String orderId;
    /**
     * Stored exactly as passed to setPrice, with no rounding or range check.
     */
    private double price;
    private String productId;
    private String productName;
    private String extra;
    private String notify_url;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
