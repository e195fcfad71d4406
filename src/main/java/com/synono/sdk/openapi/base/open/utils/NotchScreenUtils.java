/*
 * Notch detection along two paths chosen by Android level. isNotchSupportVersion marks API 26–27,
 * where isNotch asks device-specific features and classes, while isNotch_AndP reads the system
 * DisplayCutout on API 28 and later.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class NotchScreenUtils {

    /**
     * Android 8.x：刘海屏只由厂商提供，系统还没有 DisplayCutout。
     */
    public static boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * 厂商刘海屏（华为、OPPO、vivo）
     */
    public static boolean isNotch(Context context) {
        // Checks run in order and the first positive answer wins; later checks are reached only
        // when earlier ones are false or throw.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return true;
        }
        try {
            // Reflection failures, such as the class being absent on a device, are swallowed and
            // fall through to the next check.
            Class<?> hw = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if ((Boolean) hw.getMethod("hasNotchInScreen").invoke(null)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        try {
            Class<?> vivo = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) vivo.getMethod("isFeatureSupport", int.class).invoke(null, 0x00000020);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Android P 及以上：窗口是否有 DisplayCutout
     */
    public static boolean isNotch_AndP(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the decor view is attached, so calling before that reports no
        // notch.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
