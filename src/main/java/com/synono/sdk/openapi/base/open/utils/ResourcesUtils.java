/*
 * Resolves resource ids by name inside the host application's package, so SDK code reaches
 * layouts, views, colors, styles, drawables and strings without compiled R references.
 * getIdentifier returns 0 when the name is not found.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

/**
 * 按名称在应用包内查找资源 id。
 */
public class ResourcesUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getStringFromResources(Context context, String name) {
        // For an unknown name the id is 0, and getString then throws Resources.NotFoundException
        // rather than returning null.
        return context.getResources().getString(getId(context, name, "string"));
    }
}
