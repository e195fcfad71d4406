// Stand-in for the ad SDK's open-dialog registry (not served): nothing here registers a dialog,
// so c(id) has nothing to forget.
package com.bytedance.sdk.openadsdk.l;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void c(String id) {
    }
}
