// Stand-in for the ad SDK's delegate activity (not served): each opener starts it with the
// dialog's id and texts as extras; a(Context, id) closes that dialog.
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TTDelegateActivity extends Activity {

    private static void open(Context context, String id, String... texts) {
        Intent intent = new Intent(context, TTDelegateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", id)
                .putExtra("texts", texts);
        context.startActivity(intent);
    }

    public static void a(Context context, String id, String title, String message) {
        open(context, id, title, message);
    }

    public static void a(Context context, String id, String title, String message, boolean enabled) {
        open(context, id, title, message, String.valueOf(enabled));
    }

    public static void a(Context context, String id, String title, String message, String positiveText, boolean enabled) {
        open(context, id, title, message, positiveText, String.valueOf(enabled));
    }

    public static void a(Context context, String id, String title, String message, String leftText, String rightText) {
        open(context, id, title, message, leftText, rightText);
    }

    public static void b(Context context, String id) {
        open(context, id);
    }

    public static void a(Context context, String id) {
        context.startActivity(new Intent(context, TTDelegateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("close", id));
    }
}
