/*
 * Static holder for one Context, set by init and null before that; getContext and get return the
 * same field.
 */
package com.synono.sdk.core.union;

import android.content.Context;

/**
 * 鉴权模块持有的应用 Context（AuthInitBuilder.build 时记下，之前为 null）
 */
public class AppSignProvider {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
