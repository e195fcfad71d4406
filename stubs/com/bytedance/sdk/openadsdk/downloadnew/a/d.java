// Stand-in for the ad SDK's download controller (not served): g() starts the download,
// g(boolean) sets whether it asks first.
package com.bytedance.sdk.openadsdk.downloadnew.a;

public class d implements com.bytedance.sdk.openadsdk.downloadnew.core.a {
    public boolean ask = true;
    public boolean started;

    public void g(boolean ask) {
        this.ask = ask;
    }

    @Override
    public void g() {
        started = true;
    }
}
