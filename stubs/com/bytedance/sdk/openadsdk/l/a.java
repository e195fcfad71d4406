// Stand-in for the ad SDK's open-dialog registry (not served): nothing here registers a dialog,
// so c(id) has nothing to forget.
package com.bytedance.sdk.openadsdk.l;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void c(String id) {
    }
}
