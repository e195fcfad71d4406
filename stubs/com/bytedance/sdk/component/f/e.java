// Stand-in for the ad SDK's executor (not served): runs each task on a background thread.
package com.bytedance.sdk.component.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    public static void c(g task, int priority) {
        POOL.execute(task);
    }
}
