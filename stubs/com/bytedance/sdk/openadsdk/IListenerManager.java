// Stand-in for the ad SDK's cross-process listener manager (not served): the calls s/c.java makes.
package com.bytedance.sdk.openadsdk;

import android.os.RemoteException;

public interface IListenerManager {
    void registerDialogListener(String id, com.bytedance.sdk.openadsdk.multipro.aidl.b.a listener) throws RemoteException;

    void broadcastDialogListener(String id, int type) throws RemoteException;
}
