/*
 * Routes app requests for WeChat and QQ login, WeChat and Alipay payment, WeChat and QQ sharing
 * and WeChat mini-program launch through AuthInitBuilder. Each outcome reported to an
 * SdkResultCallback becomes a call on the caller's listener. Every method builds a request for one
 * platform, sets a numeric type and the request fields, then calls execute with an anonymous
 * callback that forwards success, failure and cancel to the listener when the listener is
 * non-null. Payment runs in two stages: payWeChat or payAlipay first asks OrderCreator for a
 * server order and parses the returned JSON into parameters, and only then calls startWeChatPay or
 * startAlipayPay to launch the platform payment. The class keeps no per-call state between
 * requests.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.Map;

public class SocialSdkManager {

    /**
     * Created once when the class initializes. Because the field is public and not final,
     * getInstance returns whatever value the field holds at the time of the call.
     */
    public volatile static SocialSdkManager instance = new SocialSdkManager();

    public static SocialSdkManager getInstance() {
        return instance;
    }

    /**
     * Starts WeChat authorization with request type 121. On success the listener gets a Bundle of
     * profile strings, failure passes the code and message through unchanged, and cancel is
     * forwarded as is. With a null listener every outcome is dropped, apart from the success log
     * line.
     */
    public void loginWeChat(final Context context, final SocialLoginListener listener) {
        LogUtils.d("本地信息解析失败，或者为空，触发第三方授权登录");
        AuthInitBuilder.forWeChat(context)
                .setType(121)
                .execute(new SdkResultCallback() {
                    @Override
                    public void onLoginSuccess(WeChatUserInfo userInfo) {
                        LogUtils.d("微信登录成功：" + userInfo.rawResponse);
                        // These key names are what SocialLoginListener consumers read; renaming one
                        // makes Bundle.getString return null for that key on their side.
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", userInfo.openId);
                        bundle.putString("unionid", userInfo.unionId);
                        bundle.putString("nickname", userInfo.nickname);
                        bundle.putString("sex", userInfo.sex);
                        bundle.putString("country", userInfo.country);
                        bundle.putString("province", userInfo.province);
                        bundle.putString("city", userInfo.city);
                        bundle.putString("headimgurl", userInfo.headImgUrl);
                        // The result arrives later through the callback, so each callback checks
                        // the listener for null on its own.
                        if (listener != null) {
                            listener.onSuccess(bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Same flow as loginWeChat but built with forQq. The callback still receives a WeChatUserInfo
     * and fills a Bundle with the same keys, so listeners can read either login result the same
     * way.
     */
    public void loginQq(final Context context, final SocialLoginListener listener) {
        LogUtils.d("本地信息解析失败，或者为空，触发第三方授权登录");
        AuthInitBuilder.forQq(context)
                .setType(121)
                .execute(new SdkResultCallback() {
                    @Override
                    public void onLoginSuccess(WeChatUserInfo userInfo) {
                        LogUtils.d("QQ登录成功：" + userInfo.rawResponse);
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", userInfo.openId);
                        bundle.putString("unionid", userInfo.unionId);
                        bundle.putString("nickname", userInfo.nickname);
                        bundle.putString("sex", userInfo.sex);
                        bundle.putString("country", userInfo.country);
                        bundle.putString("province", userInfo.province);
                        bundle.putString("city", userInfo.city);
                        bundle.putString("headimgurl", userInfo.headImgUrl);
                        if (listener != null) {
                            listener.onSuccess(bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * First stage of a WeChat payment. It builds the PayInfo reported to payListener and asks
     * OrderCreator for an order of type 1. On success it unpacks the order's signing fields and
     * passes them to startWeChatPay.
     */
    public void payWeChat(final Context context, final PayOrderData orderData, final PayListener payListener) {
        LogUtils.d("微信支付");
        final PayInfo payInfo;
        // A null orderData still gives a PayInfo with only pay type 1 set, so the listener
        // callbacks below have a PayInfo to report. The null orderData itself is still passed on
        // to createOrder.
        if (orderData == null) {
            payInfo = PayInfo.Builder.create()
                    .setPayType(1).build();
        } else {
            payInfo = PayInfo.Builder.create()
                    .setPayType(1)
                    .setOrderId(orderData.getOrderId())
                    .setPrice(orderData.getPrice())
                    .setProductId(orderData.getProductId())
                    .setProductName(orderData.getProductName())
                    .setExtra(orderData.getExtra())
                    .setNotify_url(orderData.getNotify_url())
                    .build();
        }
        // payInfo is final so that the callbacks here and the ones in startWeChatPay all report
        // the same object the caller's order data was copied into.
        OrderCreator.createOrder(1, orderData, new OrderCreator.OrderCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.d("【微信】创建支付订单成功：" + jsonResult);
                // The reply's "data" entry comes back from getKeyMap as a string of nested JSON,
                // which is why it is parsed a second time into dataMap. A key the server left out
                // yields null from Map.get, and that null is passed on.
                Map<String, String> resultMap = JsonUtils.getKeyMap(jsonResult);
                String data = resultMap.get("data");
                Map<String, String> dataMap = JsonUtils.getKeyMap(data);
                String partnerId = dataMap.get("partnerid");
                String prepayId = dataMap.get("prepayid");
                String nonceStr = dataMap.get("noncestr");
                String timestamp = dataMap.get("timestamp");
                String sign = dataMap.get("sign");
                // The JSON key is "package", which is a reserved word in Java and cannot name a
                // variable, so it is held as packageValue and set through setPackageValue.
                String packageValue = dataMap.get("package");
                // These six values are the fields of a WeChat Pay request. They go into payParams
                // unchecked, so the payment is attempted even if the server omitted one.
                WxPayParams payParams = new WxPayParams();
                payParams.setPartnerId(partnerId);
                payParams.setPrepayId(prepayId);
                payParams.setNonceStr(nonceStr);
                payParams.setTimeStamp(timestamp);
                payParams.setPackageValue(packageValue);
                payParams.setSign(sign);
                // payParams is never null on this path, so the null guard in startWeChatPay only
                // matters for callers that invoke it directly.
                startWeChatPay(context, payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice(), payInfo, payParams, payListener);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("【微信】创建支付订单失败：code：" + code + " | msg：" + msg);
                if (null != payListener) {
                    payListener.onPayFailure(payInfo, code, msg);
                }
            }
        });
    }

    /**
     * Second stage of a WeChat payment, also callable directly with server-signed parameters. It
     * passes the WeChat Pay fields to a request of type 100 and maps pay success, failure and
     * cancel to the PayListener, each call carrying payInfo.
     */
    public void startWeChatPay(final Context context, final String orderId, final String productName, final double price, final PayInfo payInfo, final WxPayParams payParams, final PayListener payListener) {
        LogUtils.d("微信支付");
        // A null payParams is reported as failure code -1, and the method returns before any
        // WeChat request is built.
        if (payParams == null) {
            LogUtils.e("支付实体不能为null，请检查！");
            if (null != payListener) {
                payListener.onPayFailure(payInfo, -1, "支付实体不能为null");
            }
            return;
        }
        // The six fields are copied one to one from payParams, and none of them is checked for
        // null here.
        AuthInitBuilder.forWeChat(context)
                .setType(100)
                .setPrepayId(payParams.getPrepayId())
                .setPartnerId(payParams.getPartnerId())
                .setPackageValue(payParams.getPackageValue())
                .setNonceStr(payParams.getNonceStr())
                .setTimeStamp(payParams.getTimeStamp())
                .setSign(payParams.getSign())
                .execute(new SdkResultCallback() {
                    @Override
                    public void onPaySuccess(String data, String msg) {
                        LogUtils.d("支付成功" + msg);
                        if (null != payListener) {
                            payListener.onPaySuccess(payInfo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.d("支付失败：code：" + code + "  msg：" + msg);
                        if (null != payListener) {
                            payListener.onPayFailure(payInfo, code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("支付取消");
                        if (null != payListener) {
                            payListener.onPayCancel(payInfo);
                        }
                    }
                });
    }

    /**
     * Shares a titled link with a thumbnail using request type 132. It differs from
     * shareWeChatTimeline only by toSession, which selects the destination, and forwards the
     * outcome to shareListener.
     */
    public void shareWeChatSession(final Context context, final String title, final Bitmap thumbBmp, final String description, final String url, final ShareListener shareListener) {
        LogUtils.d("微信分享");
        AuthInitBuilder.forWeChat(context)
                .setType(132)
                .setTitle(title)
                .setThumb(thumbBmp)
                .setDescription(description)
                .setUrl(url)
                .toSession()
                .execute(new SdkResultCallback() {
                    @Override
                    public void onShareSuccess() {
                        LogUtils.d("微信分享成功");
                        if (null != shareListener) {
                            shareListener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("微信分享失败：code：" + code + " msg：" + msg);
                        if (null != shareListener) {
                            shareListener.onShareFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("微信分享取消");
                        if (null != shareListener) {
                            shareListener.onShareCancel();
                        }
                    }
                });
    }

    /**
     * Alipay counterpart of payWeChat, using pay type 2 for both the PayInfo and createOrder. The
     * server reply must carry an orderInfo string inside its data object, and that string becomes
     * the only field of AlipayPayParams.
     */
    public void payAlipay(final Context context, final PayOrderData orderData, final PayListener payListener) {
        LogUtils.d("支付宝支付");
        final PayInfo payInfo;
        // As in payWeChat, a null orderData gives a PayInfo holding only pay type 2.
        if (orderData == null) {
            payInfo = PayInfo.Builder.create()
                    .setPayType(2).build();
        } else {
            payInfo = PayInfo.Builder.create()
                    .setPayType(2)
                    .setOrderId(orderData.getOrderId())
                    .setPrice(orderData.getPrice())
                    .setProductId(orderData.getProductId())
                    .setProductName(orderData.getProductName())
                    .setExtra(orderData.getExtra())
                    .setNotify_url(orderData.getNotify_url())
                    .build();
        }
        OrderCreator.createOrder(2, orderData, new OrderCreator.OrderCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.d("【支付宝】创建支付订单成功：" + jsonResult);
                Map<String, String> resultMap = JsonUtils.getKeyMap(jsonResult);
                String data = resultMap.get("data");
                Map<String, String> dataMap = JsonUtils.getKeyMap(data);
                // A missing orderInfo gives null here and is still passed on. startAlipayPay only
                // rejects a null payParams, not a null orderInfo.
                String orderInfo = dataMap.get("orderInfo");
                AlipayPayParams payParams = new AlipayPayParams();
                payParams.setOrderInfo(orderInfo);
                // The same payInfo built before the order call is handed over, so the order
                // request and the payment report the same object.
                startAlipayPay(context, payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice(), payInfo, payParams, payListener);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("【支付宝】创建支付订单失败：code：" + code + " | msg：" + msg);
                if (null != payListener) {
                    payListener.onPayFailure(payInfo, code, msg);
                }
            }
        });
    }

    /**
     * Same as shareQq except for setFlag(true) on the request. Both use type 133 and forward the
     * share outcome to shareListener.
     */
    public void shareQqZone(final Context context, final String title, final String summary, final String targetUrl,
                            final String imageUrl, final String appName, final ShareListener shareListener) {
        LogUtils.d("QQ分享");
        AuthInitBuilder.forQq(context)
                .setType(133)
                .setFlag(true)
                .setTitle(title)
                .setSummary(summary)
                .setTargetUrl(targetUrl)
                .setImageUrl(imageUrl)
                .setAppName(appName)
                .execute(new SdkResultCallback() {
                    @Override
                    public void onShareSuccess() {
                        LogUtils.d("QQ分享成功");
                        if (null != shareListener) {
                            shareListener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("QQ分享失败：code：" + code + " msg：" + msg);
                        if (null != shareListener) {
                            shareListener.onShareFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("QQ分享取消");
                        if (null != shareListener) {
                            shareListener.onShareCancel();
                        }
                    }
                });
    }

    /**
     * Second stage of an Alipay payment. It sends the order string to a forAlipay request of type
     * 100 with setFlag(true), and maps success, failure and cancel to payListener with payInfo.
     */
    public void startAlipayPay(final Context context, final String orderId, final String productName, final double price, final PayInfo payInfo, final AlipayPayParams payParams, final PayListener payListener) {
        LogUtils.d("支付宝支付");
        // Same guard as startWeChatPay: failure code -1 and an early return when payParams is
        // null.
        if (payParams == null) {
            LogUtils.e("支付实体不能为null，请检查！");
            if (null != payListener) {
                payListener.onPayFailure(payInfo, -1, "支付实体不能为null");
            }
            return;
        }
        AuthInitBuilder.forAlipay(context)
                .setType(100)
                .setFlag(true)
                .setOrderInfo(payParams.getOrderInfo())
                .execute(new SdkResultCallback() {
                    @Override
                    public void onPaySuccess(String data, String msg) {
                        LogUtils.d("支付成功" + msg);
                        if (null != payListener) {
                            payListener.onPaySuccess(payInfo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.d("支付失败：code：" + code + "  msg：" + msg);
                        if (null != payListener) {
                            payListener.onPayFailure(payInfo, code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("支付取消");
                        if (null != payListener) {
                            payListener.onPayCancel(payInfo);
                        }
                    }
                });
    }

    /**
     * Launches the WeChat mini program named by userName at path, with request type 137. On a
     * result, the response's extMsg string goes to the listener's onSuccess, and that string may
     * be null.
     */
    public void openMiniProgram(final Context context, final String userName, final String path, final OpenMiniProgramListener miniProgramListener) {
        LogUtils.d("打开微信小程序");
        AuthInitBuilder.forWeChat(context)
                .setType(137)
                .setMiniProgramUserName(userName)
                .setMiniProgramPath(path)
                .execute(new SdkResultCallback() {
                    @Override
                    public void onMiniProgramResult(WXLaunchMiniProgram.Resp resp) {
                        // extMsg is the text the mini program returned to the app through the
                        // WeChat SDK response.
                        String extraData = resp.extMsg;
                        LogUtils.d("打开微信小程序成功：extraData：" + extraData);
                        if (null != miniProgramListener) {
                            miniProgramListener.onSuccess(extraData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("打开微信小程序失败：code：" + code + "  msg：" + msg);
                        if (null != miniProgramListener) {
                            miniProgramListener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("取消打开微信小程序");
                        if (null != miniProgramListener) {
                            miniProgramListener.onCancel();
                        }
                    }
                });
    }

    /**
     * Identical to shareWeChatSession apart from toTimeline, so the same type 132 and fields go to
     * the other WeChat destination.
     */
    public void shareWeChatTimeline(final Context context, final String title, final Bitmap thumbBmp, final String description, final String url, final ShareListener shareListener) {
        LogUtils.d("微信分享");
        AuthInitBuilder.forWeChat(context)
                .setType(132)
                .setTitle(title)
                .setThumb(thumbBmp)
                .setDescription(description)
                .setUrl(url)
                .toTimeline()
                .execute(new SdkResultCallback() {
                    @Override
                    public void onShareSuccess() {
                        LogUtils.d("微信分享成功");
                        if (null != shareListener) {
                            shareListener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("微信分享失败：code：" + code + " msg：" + msg);
                        if (null != shareListener) {
                            shareListener.onShareFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("微信分享取消");
                        if (null != shareListener) {
                            shareListener.onShareCancel();
                        }
                    }
                });
    }

    /**
     * QQ share with type 133 and no flag. shareQqZone sends the same fields plus setFlag(true).
     */
    public void shareQq(final Context context, final String title, final String summary, final String targetUrl,
                        final String imageUrl, final String appName, final ShareListener shareListener) {
        LogUtils.d("QQ分享");
        AuthInitBuilder.forQq(context)
                .setType(133)
                .setTitle(title)
                .setSummary(summary)
                .setTargetUrl(targetUrl)
                .setImageUrl(imageUrl)
                .setAppName(appName)
                .execute(new SdkResultCallback() {
                    @Override
                    public void onShareSuccess() {
                        LogUtils.d("QQ分享成功");
                        if (null != shareListener) {
                            shareListener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("QQ分享失败：code：" + code + " msg：" + msg);
                        if (null != shareListener) {
                            shareListener.onShareFailure(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("QQ分享取消");
                        if (null != shareListener) {
                            shareListener.onShareCancel();
                        }
                    }
                });
    }
}
