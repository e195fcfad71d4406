// Stand-in for the ad SDK's binder pool (not served): code 2 is an in-process listener manager
// that keeps dialog listeners by id and calls one back once per broadcast.
package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.IListenerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 POOL = new a_2();
    private final Manager manager = new Manager();

    public static a_2 a(Context context) {
        return POOL;
    }

    public IBinder a(int code) {
        return code == 2 ? manager : null;
    }

    static class Manager extends Binder implements IListenerManager {
        private final Map<String, com.bytedance.sdk.openadsdk.multipro.aidl.b.a_2> listeners = new ConcurrentHashMap<>();

        @Override
        public void registerDialogListener(String id, com.bytedance.sdk.openadsdk.multipro.aidl.b.a_2 listener) {
            listeners.put(id, listener);
        }

        @Override
        public void broadcastDialogListener(String id, int type) {
            com.bytedance.sdk.openadsdk.multipro.aidl.b.a_2 l = listeners.remove(id);
            if (l == null) {
                return;
            }
            if (type == 1) {
                l.listener.a();
            } else if (type == 2) {
                l.listener.b();
            } else {
                l.listener.c();
            }
        }
    }
}
