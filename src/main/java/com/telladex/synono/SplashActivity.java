/*
 * Launch screen that registers an AppSplashCallback with JYSDK as soon as it is created.
 * showSplashAd shows the "main" splash ad with a SplashAdListener, and goMainPage closes this
 * screen and opens AppActivity with a fade transition. Both methods are package-private, so only
 * classes in this package can call them.
 */
package com.telladex.synono;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsalia.nzml.R;
import com.synono.sdk.openapi.JYSDK;

public class SplashActivity extends Activity {

    private final String tag = "SplashActivity";

    final void goMainPage() {
        Log.d(tag, "goMainPage: start4");
        // finish is called first, but startActivity still launches AppActivity.
        // overridePendingTransition has to come right after startActivity for the fade to apply to
        // this switch.
        finish();
        startActivity(new Intent(SplashActivity.this, AppActivity.class));
        overridePendingTransition(R.anim.activity_fade_enter_anim, R.anim.activity_fade_exit_anim);
        Log.d(tag, "goMainPage: end4");
    }

    final void showSplashAd() {
        // 显示开屏广告
        JYSDK.getInstance().setDebug(false);
        JYSDK.getInstance().showSplash(this, "main", new SplashAdListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(tag, "onCreate: SplashActivity " + bundle);
        JYSDK.getInstance().onAppSplashListener(new AppSplashCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy" );
        finish();
    }
}
