// Stand-in for the ad SDK's open-dialog registry (not served): c(id) forgets a dialog id.
package com.bytedance.sdk.openadsdk.l;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final Set<String> open = Collections.synchronizedSet(new HashSet<>());

    public static a_2 a() {
        return INSTANCE;
    }

    public void c(String id) {
        open.remove(id);
    }
}
