/*
 * Reads integer settings stored per appId in private SharedPreferences. get makes a reader for one
 * appId. The shared instance has no preferences, so it answers 0 for every key.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 鉴权模块的配置项（按 appId 分开保存的整数，未设置为 0）
 */
public class ConfigProvider {

    public static volatile ConfigProvider instance = new ConfigProvider(null);

    private final SharedPreferences preferences;

    public ConfigProvider(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

    /**
     * context 为 null 时返回的配置全部为 0
     */
    public static ConfigProvider get(Context context, String appId) {
        if (context == null) {
            return instance;
        }
        // Each call makes a new reader on the file named by the prefix plus appId. For example,
        // appId "123" reads jy_sdk_auth_config_123, and a null appId gives the suffix "null".
        return new ConfigProvider(context.getSharedPreferences("jy_sdk_auth_config_" + appId, Context.MODE_PRIVATE));
    }

    public int getInt(String key) {
        // Both a missing key and the preference-less instance give 0.
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }
}
