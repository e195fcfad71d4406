/*
 * Fluent builder holding every field a WeChat, QQ or Alipay call might need; each module reads
 * only its own fields. context and platform are fixed at construction, and everything else is set
 * by chained setters before execute.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 一次三方请求的描述：平台、类型(121登录、100支付、132微信分享、133QQ分享、137小程序)及各项参数。
 * execute 按平台创建模块、放进等待列表并发起请求。
 */
public class ApiRequest {

    /**
     * Platform ids, chosen by the AuthInitBuilder.forWeChat, forQq and forAlipay factories.
     */
    public static final int WECHAT = 1;
    public static final int QQ = 2;
    public static final int ALIPAY = 3;

    public final Context context;
    public final int platform;

    /**
     * Stays 0 until setType; the class comment lists the values.
     */
    public int type;
    /**
     * AlipayModule passes this as the second argument to payV2.
     */
    public boolean flag;
    public String title;
    public Bitmap thumb;
    public String description;
    public String url;
    /**
     * Defaults to a chat session. toSession and toTimeline overwrite it, so the last call wins.
     */
    public int scene = SendMessageToWX.Req.WXSceneSession;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public String appName;
    /**
     * These fields are copied as given; nothing here checks them.
     */
    public String prepayId;
    public String partnerId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    /**
     * The order string AlipayModule hands to payV2.
     */
    public String orderInfo;
    public String miniProgramUserName;
    public String miniProgramPath;

    public ApiRequest(Context context, int platform) {
        this.context = context;
        this.platform = platform;
    }

    public ApiRequest setType(int type) {
        this.type = type;
        return this;
    }

    public ApiRequest setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public ApiRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public ApiRequest setThumb(Bitmap thumb) {
        this.thumb = thumb;
        return this;
    }

    public ApiRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public ApiRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ApiRequest toSession() {
        this.scene = SendMessageToWX.Req.WXSceneSession;
        return this;
    }

    public ApiRequest toTimeline() {
        this.scene = SendMessageToWX.Req.WXSceneTimeline;
        return this;
    }

    public ApiRequest setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public ApiRequest setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ApiRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ApiRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public ApiRequest setPrepayId(String prepayId) {
        this.prepayId = prepayId;
        return this;
    }

    public ApiRequest setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public ApiRequest setPackageValue(String packageValue) {
        this.packageValue = packageValue;
        return this;
    }

    public ApiRequest setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }

    public ApiRequest setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public ApiRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public ApiRequest setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    public ApiRequest setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
        return this;
    }

    public ApiRequest setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
        return this;
    }

    /**
     * Any platform other than WECHAT or QQ, including unknown ids, becomes an Alipay request. The
     * module is added to AuthInitBuilder.modules before start, so AuthActivity can already find it
     * by sign when it opens.
     */
    public void execute(SdkResultCallback callback) {
        SdkModule module;
        if (platform == WECHAT) {
            module = new WeChatModule(this, callback);
        } else if (platform == QQ) {
            module = new QqModule(this, callback);
        } else {
            module = new AlipayModule(this, callback);
        }
        AuthInitBuilder.modules.add(module);
        module.start();
    }
}
