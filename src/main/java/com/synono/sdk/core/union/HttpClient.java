package com.synono.sdk.core.union;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 鉴权模块的网络请求：在工作线程请求，失败重试 SdkConfig.getRetryCount() 次以内，结果回到主线程。
 * 设置了 jy.sdk.host 时请求发往该地址（保留路径）。
 */
public class HttpClient {

    public static void requestAsync(OauthConfig oauthConfig, Context context, final String url, final Bundle params,
                                    final String method, final BaseOauthRequest.OauthCallbackWrapper callback) {
        new Thread(() -> {
            String error = null;
            for (int i = 0; i < SdkConfig.getRetryCount(); i++) {
                try {
                    String body = request(url, params, method);
                    Run.onUiAsync(() -> callback.onComplete(body));
                    return;
                } catch (IOException e) {
                    error = e.getMessage();
                    LogUtils.e("请求失败：" + url + " " + error);
                }
            }
            String msg = error;
            Run.onUiAsync(() -> callback.onError(-1, msg));
        }).start();
    }

    private static String request(String url, Bundle params, String method) throws IOException {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        String host = System.getProperty("jy.sdk.host");
        if (!TextUtils.isEmpty(host)) {
            url = host + new URL(url).getPath();
        }
        boolean isGet = "GET".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(isGet ? url + "?" + query : url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        if (!isGet) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
