/*
 * Thin wrapper over android.util.Log with one tag; the volatile flag, which stays on until
 * setDebug(false), gates debug and info.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.util.Log;

/**
 * SDK 日志输出。debug 关闭时只输出 error 级别。
 */
public class LogUtils {

    private static final String TAG = "JYSDK";

    private static volatile boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
