// Stand-in for the ad SDK's download controller (not served).
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface a {
    void g();
}
