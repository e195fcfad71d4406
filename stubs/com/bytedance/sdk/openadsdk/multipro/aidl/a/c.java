// Stand-in for the ad SDK's listener-manager stub (not served): in one process the binder is
// the manager itself.
package com.bytedance.sdk.openadsdk.multipro.aidl.a;

import android.os.IBinder;

import com.bytedance.sdk.openadsdk.IListenerManager;

public class c {
    public static IListenerManager asInterface(IBinder binder) {
        return binder instanceof IListenerManager ? (IListenerManager) binder : null;
    }
}
