// Stand-in for the ad SDK's download factory (not served): one controller per material, kept so
// a caller can see it.
package com.bytedance.sdk.openadsdk.downloadnew;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.f.m;
import com.bytedance.sdk.openadsdk.downloadnew.a.d;

public class a_2 {
    public static d last;

    public static com.bytedance.sdk.openadsdk.downloadnew.core.a a(Context context, m material, String id) {
        last = new d();
        return last;
    }
}
