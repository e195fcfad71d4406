// Stand-in for the ad SDK's global context holder (not served).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class o {
    public static volatile Context context;

    public static Context a() {
        return context;
    }
}
