/*
 * Toasts are created on the main thread: the current looper is compared with the main one, and the
 * call goes through Run.onUiAsync when they differ.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.synono.sdk.openapi.base.open.handler.Run;

/**
 * 短 Toast；非主线程调用时转到主线程显示。
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        // Threads without a looper get null from myLooper(), which also takes the async path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Run.onUiAsync(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
