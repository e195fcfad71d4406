/*
 * Holds the three values that composeBaseParams puts into every request; they are fixed at
 * construction.
 */
package com.synono.sdk.core.union;

/**
 * OAuth 授权信息：应用 appId、用户 openId 与 accessToken
 */
public class OauthConfig {
    public final String appId;
    public final String openId;
    public final String accessToken;

    public OauthConfig(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
