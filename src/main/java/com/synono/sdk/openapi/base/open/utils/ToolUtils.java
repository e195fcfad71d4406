/*
 * Builds URL query strings from string maps.
 */
package com.synono.sdk.openapi.base.open.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ToolUtils {

    /**
     * Map 转 URL 查询串 k1=v1&k2=v2（按 Map 顺序，值 UTF-8 编码，null 值为空串）
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order, so a LinkedHashMap keeps insertion order. An
            // empty map gives an empty string, and a null map throws NullPointerException.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys and values use URLEncoder's form encoding. Example: {"a":"x y","b":null}
                // becomes "a=x+y&b=".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
