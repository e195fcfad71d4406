/*
 * requestAsync flattens the Bundle into a string map and calls BaseApiManager.execute on a new
 * thread. It posts the body, or the last error message, to the OauthCallbackWrapper through
 * Run.onUiAsync.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权模块的网络请求：在工作线程请求，失败重试 SdkConfig.getRetryCount() 次以内，结果回到主线程。
 * 连接由 BaseApiManager.execute 完成（含 jy.sdk.host 设置）。
 */
public class HttpClient {

    public static void requestAsync(OauthConfig oauthConfig, Context context, final String url, final Bundle params,
                                    final String method, final BaseOauthRequest.OauthCallbackWrapper callback) {
        new Thread(() -> {
            String error = null;
            // With a retry count of 3, three failures in a row end the loop and only the third
            // message is reported. A count of 0 or less sends nothing and reports -1 with a null
            // message.
            for (int i = 0; i < SdkConfig.getRetryCount(); i++) {
                try {
                    String body = request(url, params, method);
                    Run.onUiAsync(() -> callback.onComplete(body));
                    // Returning here ends the thread after the first success, so no further
                    // attempt or error callback follows.
                    return;
                } catch (Exception e) {
                    error = e.getMessage();
                    LogUtils.e("请求失败：" + url + " " + error);
                }
            }
            // Copied to a local that never changes, because the lambda cannot capture error, which
            // the loop reassigns.
            String msg = error;
            Run.onUiAsync(() -> callback.onError(-1, msg));
        }).start();
    }

    private static String request(String url, Bundle params, String method) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String key : params.keySet()) {
            // Every value becomes text through String.valueOf, so numbers are sent as their digits
            // and a null value as "null".
            query.put(key, String.valueOf(params.get(key)));
        }
        return BaseApiManager.execute(method, url, query, null);
    }
}
