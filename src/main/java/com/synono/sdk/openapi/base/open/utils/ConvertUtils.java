/*
 * Rounds dp times density to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

public class ConvertUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
