/*
 * Measures the physical screen and the status bar in pixels. getRealMetrics reports the full
 * display including system bars. The status bar height comes from the platform's own dimension
 * resource.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * 屏幕宽度（含虚拟导航栏）
     */
    public static int getHasVirtualWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 屏幕高度（含虚拟导航栏）
     */
    public static int getHasVirtualHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform resource cannot be found, the id is 0 and the method returns 0 instead
        // of throwing.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
