/*
 * Reads and writes SDK values in one private preferences file. Each getInstance call builds a thin
 * wrapper around that file, opened through the application context, so all callers share the same
 * stored data.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存取。
 */
public class SPUtils {

    private static final String SP_NAME = "jy_sdk_sp";

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // A null context (e.g. no context activity yet, UnionCallbackManager) uses the application.
        Context app = context != null ? context.getApplicationContext() : AppUtils.getContext();
        // Opening through the application context means an activity passed in is only used to
        // reach its application.
        sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper each time: the system keeps one SharedPreferences per name and application,
     * so nothing is cached here that could outlive the application it came from.
     */
    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null; UUIDUtils treats that as first use.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following read in the same process already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
