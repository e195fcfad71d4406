/*
 * Flattens one JSON object into a String map for callers such as BaseApiManager, which passes
 * reply data through it.
 */
package com.synono.sdk.openapi.base.open.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * JSON 对象的第一层字段转成字符串 Map（嵌套对象/数组保留为 JSON 字符串）；无法解析时返回空 Map。
     */
    public static Map<String, String> getKeyMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            // A non-object input throws here before any entry is added, so the map comes back
            // empty.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    // JSON null keeps the key with a null value, so containsKey is true but get
                    // returns null.
                    map.put(entry.getKey(), null);
                } else if (value.isJsonPrimitive()) {
                    // Primitives turn into text: 1 becomes "1" and true becomes "true".
                    map.put(entry.getKey(), value.getAsString());
                } else {
                    map.put(entry.getKey(), value.toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("JSON 解析失败：" + json);
        }
        return map;
    }
}
