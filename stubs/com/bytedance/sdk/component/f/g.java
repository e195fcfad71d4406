// Stand-in for the ad SDK's named task (not served).
package com.bytedance.sdk.component.f;

public abstract class g implements Runnable {
    public final String name;

    public g(String name) {
        this.name = name;
    }

    @Override
    public void run() {
    }
}
