/*
 * Result of an HTTP request: the parsed JSON on success, otherwise a code and a message.
 */
package com.synono.sdk.core.union;

import org.json.JSONObject;

/**
 * 网络请求结果回调（主线程）
 */
public interface RequestHandle {

    void onComplete(JSONObject response);

    void onError(int code, String msg);
}
