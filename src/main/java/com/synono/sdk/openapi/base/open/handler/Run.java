/*
 * Hands a Runnable to the main thread's message queue through a new Handler on the main Looper.
 */
package com.synono.sdk.openapi.base.open.handler;

import android.os.Handler;
import android.os.Looper;

public class Run {

    /**
     * 投递到主线程执行（已在主线程时同样投递，不立即执行）
     */
    public static void onUiAsync(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
