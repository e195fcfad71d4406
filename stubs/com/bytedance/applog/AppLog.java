// Stand-in for ByteDance AppLog (vendor repository only, not on Maven Central): it sends nothing;
// it keeps the config it was started with and records each activity resume/pause it is told of.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    public static InitConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Activity activity) {
        events.add("resume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        events.add("pause " + activity.getClass().getName());
    }
}
