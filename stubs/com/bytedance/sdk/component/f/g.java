// Stand-in for the ad SDK's named task (not served).
package com.bytedance.sdk.component.f;

public abstract class g implements Runnable {
    public g(String name) {
    }
}
