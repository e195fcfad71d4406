// Stand-in for the ad SDK's download helper (not served): the material's app name.
package com.bytedance.sdk.openadsdk.downloadnew.a;

import com.bytedance.sdk.openadsdk.core.f.m;

public class f {
    public static String a(m material) {
        return material.appName;
    }
}
