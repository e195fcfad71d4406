/*
 * One shared instance holds the metrics saved by startAutoSize so that closeAutoSize can write
 * them back. Calls must pair start, then close: a second start before close saves the values it
 * had already adapted.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 临时按设计宽度（dp）适配 Activity 的 density，用完恢复。
 */
public class AutoScreenSizeUtils {

    private static volatile AutoScreenSizeUtils instance;

    private float density;
    private float scaledDensity;
    private int densityDpi;

    public static AutoScreenSizeUtils getInstance() {
        if (instance == null) {
            synchronized (AutoScreenSizeUtils.class) {
                if (instance == null) {
                    instance = new AutoScreenSizeUtils();
                }
            }
        }
        return instance;
    }

    public void startAutoSize(Activity activity, int designWidthDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        densityDpi = metrics.densityDpi;
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Uses the shorter side, so orientation does not matter: 1080 px wide with designWidthDp
        // 360 gives density 3.0 and densityDpi 480.
        float targetDensity = (float) width / designWidthDp;
        metrics.density = targetDensity;
        // Keeps the font scale ratio: if scaledDensity was 1.1 times density, it stays 1.1 times
        // the new density.
        metrics.scaledDensity = targetDensity * (scaledDensity / density);
        metrics.densityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
    }

    public void closeAutoSize(Activity activity) {
        // A zero density means start was never called, so there is nothing to restore.
        if (density == 0) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
