// Stand-in for the ad SDK's binder wrapper of a dialog listener (not served).
package com.bytedance.sdk.openadsdk.multipro.aidl.b;

import com.bytedance.sdk.openadsdk.s.c;

public class a {
    public a(c.a listener) {
    }
}
