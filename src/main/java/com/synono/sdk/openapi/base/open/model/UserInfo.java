/*
 * Account record built through createUserInfo from the flat string map that a reply's data
 * becomes, and read through getters. Strings are copied as given, while is_visitor and the two
 * numeric fields are converted. There are no setters, so fields keep the values createUserInfo
 * gave them.
 */
package com.synono.sdk.openapi.base.open.model;

import java.util.Map;

/**
 * 账号信息，字段与账号服务器回复的 data 一致；本地保存的账号列表也存这些字段（含 token）。
 */
public class UserInfo {

    private String user_id;
    private String token;
    private String mobile;
    private boolean visitor;
    /** 实名认证状态：0 未认证，2 已提交，3 已认证 */
    private int real_name_auth_status;
    private int age;
    private String avatar;
    private String wx_openid;
    private String wx_unionid;
    private String qq_openid;
    private String qq_unionid;

    /**
     * 由服务器回复的 data 创建（user_id、token、mobile、is_visitor、real_name_auth_status、age、avatar、
     * wx_openid、wx_unionid、qq_openid、qq_unionid）
     */
    public static UserInfo createUserInfo(Map<String, String> data) {
        // A null data map throws NullPointerException; absent keys simply leave the field null.
        UserInfo userInfo = new UserInfo();
        userInfo.user_id = data.get("user_id");
        userInfo.token = data.get("token");
        userInfo.mobile = data.get("mobile");
        // Only the exact string "1" marks a visitor; "true", "0" or null all give false.
        userInfo.visitor = "1".equals(data.get("is_visitor"));
        // Through toInt, "3" gives 3, while a missing or non-numeric value such as "3.0" gives 0.
        userInfo.real_name_auth_status = toInt(data.get("real_name_auth_status"));
        userInfo.age = toInt(data.get("age"));
        userInfo.avatar = data.get("avatar");
        userInfo.wx_openid = data.get("wx_openid");
        userInfo.wx_unionid = data.get("wx_unionid");
        userInfo.qq_openid = data.get("qq_openid");
        userInfo.qq_unionid = data.get("qq_unionid");
        return userInfo;
    }

    /**
     * Turns null and unparsable text into 0, so a bad number never stops the record from being
     * built.
     */
    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUserId() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public int getRealNameAuthStatus() {
        return real_name_auth_status;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWXOpenId() {
        return wx_openid;
    }

    public String getWXUnionId() {
        return wx_unionid;
    }

    public String getQQOpenId() {
        return qq_openid;
    }

    public String getQQUnionId() {
        return qq_unionid;
    }

    @Override
    public String toString() {
        // token, wx_unionid and qq_unionid are left out, so logging this object does not print
        // them.
        return "UserInfo{user_id='" + user_id + "', mobile='" + mobile + "', visitor=" + visitor
                + ", real_name_auth_status=" + real_name_auth_status + ", age=" + age + ", avatar='" + avatar
                + "', wx_openid='" + wx_openid + "', qq_openid='" + qq_openid + "'}";
    }
}
