/*
 * Helpers for the QQ client: a presence check by package lookup, and an intent that opens a chat.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

    /**
     * 是否安装了手机 QQ（或 TIM）
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // The first package that resolves returns true. NameNotFoundException only means that
        // package is absent, and the loop moves on to the next.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * 打开与 qq 号的 QQ 会话；没有能处理的应用时返回 false
     */
    public static boolean joinQQ(Activity activity, String qq) {
        if (activity == null) {
            return false;
        }
        // With a null qq the URI ends in the text "null", since string concatenation converts it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // Checking resolveActivity first avoids ActivityNotFoundException when nothing handles the
        // scheme. The catch still covers failures that happen after resolution.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e("打开 QQ 失败：" + e.getMessage());
            return false;
        }
    }
}
