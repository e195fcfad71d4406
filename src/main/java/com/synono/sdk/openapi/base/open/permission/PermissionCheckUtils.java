/*
 * Checks runtime permissions against the given context and stops at the first one not granted.
 */
package com.synono.sdk.openapi.base.open.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionCheckUtils {

    /**
     * 所有权限都已授予时返回 true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed the loop never runs and the result is true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
