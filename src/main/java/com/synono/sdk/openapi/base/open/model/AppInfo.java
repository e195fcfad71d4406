/*
 * Read-only app configuration filled by Gson. @SerializedName maps each snake_case JSON key to a
 * field, and there are no setters, so values change only through deserialization. Keys missing
 * from the JSON keep the Java defaults: false for the login switches, 0 for the rule and pay type,
 * and null for strings.
 */
package com.synono.sdk.openapi.base.open.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用配置：登录方式开关、实名提交规则、支付方式、协议地址、客服 QQ。
 * 由 AppInfoHelper 从 assets/jy_sdk_config.json 的 "app_info" 读取。
 */
public class AppInfo {

    @SerializedName("open_visitor_login")
    private boolean openVisitorLogin;
    @SerializedName("open_wx_login")
    private boolean openWXLogin;
    @SerializedName("open_qq_login")
    private boolean openQQLogin;
    /** 实名提交规则：0 不要求实名，1 可关闭，其他 必须实名 */
    @SerializedName("realname_submit_rule")
    private int realnameSubmitRule;
    /** 支付方式：1 原生支付，2 web 支付，3 小程序支付 */
    @SerializedName("pay_type")
    private int payType;
    /** 可用支付平台，逗号分隔：1 微信，2 支付宝 */
    @SerializedName("pay_platform")
    private String payPlatform;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    @SerializedName("related_company")
    private String relatedCompany;
    @SerializedName("related_company_name")
    private String relatedCompanyName;
    @SerializedName("kefu_qq")
    private String kefuQQ;

    public boolean isOpenVisitorLogin() {
        return openVisitorLogin;
    }

    public boolean isOpenWXLogin() {
        return openWXLogin;
    }

    public boolean isOpenQQLogin() {
        return openQQLogin;
    }

    /**
     * Since 0 means no real-name requirement, an absent key also turns the requirement off.
     */
    public int getRealnameSubmitRule() {
        return realnameSubmitRule;
    }

    /**
     * An absent key gives 0, which matches none of the listed pay types.
     */
    public int getPayType() {
        return payType;
    }

    /**
     * Returned as the raw comma-separated text, such as "1,2"; splitting it and matching the codes
     * is left to callers.
     */
    public String getPayPlatform() {
        return payPlatform;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getRelatedCompany() {
        return relatedCompany;
    }

    public String getRelatedCompanyName() {
        return relatedCompanyName;
    }

    public String getKefuQQ() {
        return kefuQQ;
    }
}
