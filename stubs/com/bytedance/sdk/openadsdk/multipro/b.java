// Stand-in for the ad SDK's multi-process switch (not served): the game runs in one process.
package com.bytedance.sdk.openadsdk.multipro;

public class b {
    public static boolean b() {
        return false;
    }
}
