// Stand-in for the ad SDK's download controller (not served): g() starts the download,
// g(boolean) sets whether it asks first.
package com.bytedance.sdk.openadsdk.downloadnew.a;

import com.bytedance.sdk.openadsdk.core.f.m;

public class d implements com.bytedance.sdk.openadsdk.downloadnew.core.a_2 {
    public final m material;
    public boolean ask = true;
    public boolean started;

    public d(m material) {
        this.material = material;
    }

    public void g(boolean ask) {
        this.ask = ask;
    }

    @Override
    public void g() {
        started = true;
    }
}
