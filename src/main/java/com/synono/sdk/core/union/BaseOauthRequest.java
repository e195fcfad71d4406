/*
 * Builds the request parameters and parses the responses for the open-API calls. composeBaseParams
 * reads the OauthConfig given at construction. OauthCallbackWrapper sits between
 * HttpClient.requestAsync and a RequestHandle: the raw body becomes a JSONObject or an error code,
 * and transport errors pass straight through.
 */
package com.synono.sdk.core.union;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth 开放接口请求的基类
 */
public abstract class BaseOauthRequest {

    public OauthConfig oauthConfig;

    public BaseOauthRequest(OauthConfig oauthConfig) {
        this.oauthConfig = oauthConfig;
    }

    /**
     * 每个开放接口都要带的参数
     */
    public Bundle composeBaseParams() {
        Bundle params = new Bundle();
        // Every value is read from oauthConfig at call time, so the config must be set before this
        // is called.
        params.putString("access_token", oauthConfig.accessToken);
        params.putString("oauth_consumer_key", oauthConfig.appId);
        params.putString("openid", oauthConfig.openId);
        params.putString("format", "json");
        return params;
    }

    /**
     * 把返回的文本解析成 JSON 交给 RequestHandle。返回可能包在 callback( ... ); 里；
     * 带非 0 的 errcode / error 时按失败回调。
     */
    public static class OauthCallbackWrapper {

        public final RequestHandle handle;

        public OauthCallbackWrapper(RequestHandle handle) {
            this.handle = handle;
        }

        public void onComplete(String body) {
            try {
                String json = body.trim();
                if (json.startsWith("callback")) {
                    // Keeps the text between the first '(' and the last ')', so callback( {"a":1}
                    // ); becomes {"a":1}. With no parentheses this is substring(0, -1), which
                    // throws and is caught below.
                    json = json.substring(json.indexOf('(') + 1, json.lastIndexOf(')'));
                }
                JSONObject response = new JSONObject(json);
                // errcode wins when present, then error, else 0. So {"error":5} fails with 5 and
                // {"ret":0} succeeds.
                int error = response.optInt("errcode", response.optInt("error"));
                if (error != 0) {
                    handle.onError(error, response.optString("errmsg", response.optString("error_description")));
                } else {
                    handle.onComplete(response);
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                // A body that isn't a JSON object, or a callback body without parentheses, is
                // reported as -4 with the raw body appended.
                handle.onError(-4, "返回数据解析失败：" + body);
            }
        }

        public void onError(int code, String msg) {
            handle.onError(code, msg);
        }
    }
}
