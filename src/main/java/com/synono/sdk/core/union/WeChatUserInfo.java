/*
 * Holds one third-party login profile. QQ login sets only rawResponse, openId and unionId and
 * leaves the rest null.
 */
package com.synono.sdk.core.union;

/**
 * 三方登录得到的用户资料（字段同微信 sns/userinfo，QQ 登录也用它）
 */
public class WeChatUserInfo {
    public String rawResponse;
    public String openId;
    public String unionId;
    public String nickname;
    public String sex;
    public String country;
    public String province;
    public String city;
    public String headImgUrl;
}
