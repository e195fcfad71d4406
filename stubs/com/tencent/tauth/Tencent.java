// Stand-in for com.tencent.tauth.Tencent of the QQ Connect SDK (not served by Maven Central).
// Only the members the QQ module calls. A login completes at once with a token and openid derived
// from the app id; a share opens QQ's share link with the given parameters and reports success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The real SDK hands off to QQ or a web page for the user to authorize, but this stub posts a
     * fixed success without asking anyone.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", "QQOPENID" + appId);
            response.put("access_token", "QQTOKEN" + appId);
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/to_fri")).putExtras(params));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
    }

    /**
     * This stub always returns false and never calls the listener, whereas the SDK hands the
     * result to it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
