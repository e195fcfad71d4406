/*
 * Parses the asset config file into a JsonObject held by a lazily created singleton and answers
 * single-key string lookups from it. readConfig is also called directly by AppInfoHelper, so the
 * two parse the same file separately.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * SDK 配置：assets/jy_sdk_config.json 的顶层键（pid、wx_appid、qq_appid、jrtt_appid、jrtt_name）。
 * Application 启动时加载。
 */
public class SDKConfigHelper {

    static final String CONFIG_FILE = "jy_sdk_config.json";

    public static volatile SDKConfigHelper instance;

    private volatile JsonObject config;

    public static SDKConfigHelper getInstance() {
        if (instance == null) {
            synchronized (SDKConfigHelper.class) {
                if (instance == null) {
                    instance = new SDKConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 读取 assets 中的 SDK 配置
     */
    public void loadSDKConfig(Context context) {
        // Replaces the held object in one volatile write; a read failure leaves an empty object,
        // so later lookups return null instead of throwing.
        config = readConfig(context);
    }

    /**
     * 配置值；没有该键时返回 null
     */
    public String getSDKConfigValue(String key) {
        // loadSDKConfig must run first: config is null until then and this line would throw
        // NullPointerException.
        JsonElement value = config.get(key);
        // Only primitives are returned, as text; an object, array or JSON null gives null, and a
        // number such as 123 comes back as "123".
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * 整个配置文件；读取失败时为空对象
     */
    static JsonObject readConfig(Context context) {
        // try-with-resources closes the reader and the asset stream on both success and failure.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            // Any failure, including a missing file or a top-level value that is not an object, is
            // logged and turned into an empty object.
            LogUtils.e("读取 " + CONFIG_FILE + " 失败：" + e.getMessage());
            return new JsonObject();
        }
    }
}
