// Stand-in for the ad SDK's binder pool (not served): in one process (multipro b) there is no
// listener manager to hand out.
package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;
import android.os.IBinder;

public class a_2 {
    private static final a_2 POOL = new a_2();

    public static a_2 a(Context context) {
        return POOL;
    }

    public IBinder a(int code) {
        return null;
    }
}
