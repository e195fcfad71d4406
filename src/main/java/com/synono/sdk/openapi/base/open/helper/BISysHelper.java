/*
 * Lazily created singleton whose trace id and info map are fixed when first built and shared by
 * every caller of getInstance.
 */
package com.synono.sdk.openapi.base.open.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 数据上报信息：本次启动的 trace id 与 BI 应用信息（utag）
 */
public class BISysHelper {

    public static volatile BISysHelper instance;

    /**
     * A random UUID with its hyphens removed, 32 hexadecimal characters, generated once per
     * process.
     */
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    private final Map<String, Object> biAppInfo = new HashMap<>();

    private BISysHelper() {
        // 没有 BI 模块下发的用户标签时为 "0"
        biAppInfo.put("utag", "0");
    }

    public static BISysHelper getInstance() {
        if (instance == null) {
            synchronized (BISysHelper.class) {
                if (instance == null) {
                    instance = new BISysHelper();
                }
            }
        }
        return instance;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Returns the live map, not a copy, so a caller's put is seen by every later reader.
     */
    public Map<String, Object> getBIAppInfo() {
        return biAppInfo;
    }
}
