// Stand-in for the ad SDK's multi-process switch (not served): single process unless set.
package com.bytedance.sdk.openadsdk.multipro;

public class b_2 {
    public static volatile boolean multiProcess;

    public static boolean b() {
        return multiProcess;
    }
}
