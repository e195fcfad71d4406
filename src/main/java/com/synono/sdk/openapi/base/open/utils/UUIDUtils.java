/*
 * Persists one random id per installation through SPUtils. Only the preferences file holds it, so
 * clearing app data yields a new id.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 安装级别的设备标识：首次生成后保存在 SP 中。
 */
public class UUIDUtils {

    private static final String KEY_UUID = "jy_sdk_uuid";

    /**
     * synchronized so two threads on first use cannot each generate and store a different id.
     */
    public static synchronized String getUUID(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        String uuid = sp.getString(KEY_UUID);
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.putString(KEY_UUID, uuid);
        }
        return uuid;
    }
}
