/*
 * Gets the process Application without a passed-in Context, and reads the version name and code of
 * the caller's own package.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 当前进程的 Application
     */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Reflective call to the static ActivityThread.currentApplication; any failure,
            // including a missing class or method, is logged and returns null.
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LogUtils.e("获取 Application 失败：" + e.getMessage());
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package gives "" for the name and 0 for the code instead of throwing.
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
