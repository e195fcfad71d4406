/*
 * Sends SDK API calls over HttpURLConnection and turns the JSON reply into HttpResultObserver
 * callbacks. Both public entry points go to request, which registers a token in pendingRequests
 * and runs the blocking execute on a shared thread pool. It then maps the reply to a code and a
 * data map and posts the result through Run.onUiAsync. pendingRequests is shared by the workers
 * and cancelHttpRequest and is only touched under its own lock; a result whose token is gone is
 * dropped.
 */
package com.synono.sdk.openapi.base.open.http.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求基类：在工作线程用 HttpURLConnection 请求，结果回到主线程。
 * 回复格式 {"code":0,"msg":"...","data":{...}}：code 为 0 时 data 的各值（字符串）交给 onSuccess，
 * 否则 onFailure(code, new Throwable(msg))。设置了系统属性 jy.sdk.host（如 http://127.0.0.1:18080）时，
 * 请求发往该地址，路径不变。请求以 url 为标识，cancelHttpRequest(url) 后该请求不再回调。
 */
public class BaseApiManager {

    /**
     * The property replaces only the scheme and authority. The url's path is kept, and any query
     * string in the url itself is dropped, since only getPath is used.
     */
    private static final String HOST_PROPERTY = "jy.sdk.host";
    private static final int TIMEOUT = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "jy-sdk-http");
        thread.setDaemon(true);
        return thread;
    });

    /** 未结束的请求及其 url */
    private final Map<Object, String> pendingRequests = new HashMap<>();

    public void createHttpGetObservable(String url, Map<String, String> params, Map<String, String> headers,
                                        HttpResultObserver<Map<String, String>> observer) {
        request("GET", url, params, headers, observer);
    }

    public void createHttpPostObservable(String url, Map<String, String> params, Map<String, String> headers,
                                         HttpResultObserver<Map<String, String>> observer) {
        request("POST", url, params, headers, observer);
    }

    /**
     * 取消该 url 上未结束的请求：它们不再回调
     */
    public void cancelHttpRequest(String url) {
        synchronized (pendingRequests) {
            // A null url matches nothing here. A cancel that lands after the result callback has
            // already run has no effect.
            pendingRequests.values().removeIf(pendingUrl -> pendingUrl.equals(url));
        }
    }

    private void request(final String method, final String url, final Map<String, String> params,
                         final Map<String, String> headers, final HttpResultObserver<Map<String, String>> observer) {
        final Object request = new Object();
        synchronized (pendingRequests) {
            pendingRequests.put(request, url);
        }
        EXECUTOR.execute(() -> {
            int code;
            Throwable error = null;
            Map<String, String> data = new HashMap<>();
            try {
                // A missing "code" field or a reply that is not an object throws and falls into
                // the catch below.
                JsonObject reply = JsonParser.parseString(execute(method, url, params, headers)).getAsJsonObject();
                code = reply.get("code").getAsInt();
                if (code != 0) {
                    // Any nonzero code is a failure; the message comes from "msg", or is empty
                    // when that field is absent.
                    error = new Throwable(reply.has("msg") ? reply.get("msg").getAsString() : "");
                } else if (reply.has("data") && reply.get("data").isJsonObject()) {
                    data.putAll(JsonUtils.getKeyMap(reply.get("data").toString()));
                }
            } catch (Exception e) {
                LogUtils.e("请求失败：" + url + " | " + e);
                // Network errors, bodies that are not JSON and parse errors all reach the observer
                // as code -1 with the exception itself.
                code = -1;
                error = e;
            }
            final int resultCode = code;
            final Throwable resultError = error;
            Run.onUiAsync(() -> {
                synchronized (pendingRequests) {
                    // Removing the token here both checks for a cancel and clears the entry, so
                    // finished requests never stay in the map.
                    if (pendingRequests.remove(request) == null) {
                        LogUtils.d("请求已取消：" + url);
                        return;
                    }
                }
                if (resultError == null) {
                    observer.onSuccess(data);
                } else {
                    observer.onFailure(resultCode, resultError);
                }
                // Runs after either outcome, but never for a cancelled request.
                observer.onFinish();
            });
        });
    }

    /**
     * Synchronous and public: it blocks the calling thread and returns the raw body text, throwing
     * on URL, connection or I/O errors.
     */
    public static String execute(String method, String url, Map<String, String> params, Map<String, String> headers)
            throws Exception {
        // The same encoded query serves as the GET query string or as the POST form body; for any
        // other method the params are never sent.
        String query = ToolUtils.buildQuery(params);
        URL target = new URL(url);
        String host = System.getProperty(HOST_PROPERTY);
        String address = (TextUtils.isEmpty(host) ? target.getProtocol() + "://" + target.getAuthority() : host)
                + target.getPath();
        if ("GET".equals(method) && !query.isEmpty()) {
            address += "?" + query;
        }
        LogUtils.d("请求：" + method + " " + address);
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and above read the error stream, so a JSON error body still reaches
            // the parser. That stream can be null, which leaves the body empty.
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = stream.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                }
            }
            // An empty body yields "", which then fails the object parse in request and ends as
            // code -1.
            String reply = body.toString("UTF-8");
            LogUtils.d("回复：" + address + " -> " + reply);
            return reply;
        } finally {
            connection.disconnect();
        }
    }
}
