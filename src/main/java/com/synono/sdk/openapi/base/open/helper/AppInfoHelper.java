/*
 * Lazily created singleton holding the parsed AppInfo. loadAppInfo reads the shared config through
 * SDKConfigHelper.readConfig and replaces the whole AppInfo in one volatile write, so another
 * thread sees either the old or the new object.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synono.sdk.openapi.base.open.model.AppInfo;

/**
 * 应用配置：assets/jy_sdk_config.json 的 "app_info"，SDK 初始化时加载。
 */
public class AppInfoHelper {

    public static volatile AppInfoHelper instance;

    private volatile AppInfo appInfo;

    public static AppInfoHelper getInstance() {
        if (instance == null) {
            synchronized (AppInfoHelper.class) {
                if (instance == null) {
                    instance = new AppInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 读取 assets 中的应用配置；没有 "app_info" 时各项为默认值（开关关闭、规则 0）
     */
    public void loadAppInfo(Context context) {
        JsonObject config = SDKConfigHelper.readConfig(context);
        // Gson returns null for a JSON null value, which then falls back to defaults just like a
        // missing key.
        AppInfo info = config.has("app_info") ? new Gson().fromJson(config.get("app_info"), AppInfo.class) : null;
        appInfo = info != null ? info : new AppInfo();
    }

    /**
     * Null until loadAppInfo has run.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }
}
