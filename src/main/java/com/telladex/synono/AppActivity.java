/*
 * Main Cocos2d-x activity that passes nearly every lifecycle, result, permission and configuration
 * callback on to the JYSDK singleton. onCreate does the full setup only when this activity is the
 * task root. In that case it publishes itself as the static instance, takes a screen-dim wake
 * lock, starts SDK init through SdkBridge, and sets up Bugly with upgrade listeners. The wake lock
 * is acquired in onCreate and onResume and released in onPause, and also in onDestroy for the root
 * instance, so it is held only while the activity is in front. getInstance returns null until a
 * task-root onCreate has run, and other classes use it to post work to the UI and GL threads.
 */
package com.telladex.synono;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.synono.sdk.openapi.JYSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    static String  TAG = "AppActivity";
    /**
     * Set only by a task-root onCreate and never reset to null in this class.
     */
    private static AppActivity instance = null;
    private Cocos2dxGLSurfaceView glSurfaceView = null;
    /**
     * Stays null when onCreate returned early for a non-root instance, which is why onPause and
     * onResume check it before use.
     */
    PowerManager.WakeLock wakeLock;

    public static AppActivity getInstance() {
        return instance;
    }

    private void initUpgradeListeners() {
        Log.d(TAG, "loadUpgradeInfo");

        // Assigned before Bugly.init is called below, so both listeners are in place when Bugly
        // starts.
        Beta.upgradeListener = new AppUpgradeListener(this);
        Beta.upgradeStateListener = new AppUpgradeStateListener(this);
    }

    public Cocos2dxGLSurfaceView getGlSurfaceView() {
        return this.glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JYSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish on back by itself;
        // JYSDK alone decides what back does.
        JYSDK.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: AppActivity " + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Forwarded before the task-root check, so even a non-root instance reports onCreate to
        // the SDK before returning.
        JYSDK.getInstance().onCreate(this, savedInstanceState);

         // 不是任务栈的根时不再继续初始化
         if (!isTaskRoot()) {
                    Log.d(TAG, "onCreate: isTaskRoot ");
                    return;
         }
        instance = this;

        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, AppActivity.class.getName()
        );
        // Not reference counted: onCreate and onResume both acquire, and the single release in
        // onPause must free it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        Log.d(TAG, "onCreate: JYSDK 初始化~~~~~~2.0");
        SdkBridge.initSdk();

        Log.d(TAG, "onCreate: Bugly 初始化~~~~~~~~");
        initUpgradeListeners();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser requests 5/6/5 bits for red/green/blue, no alpha, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Kept so that getGlSurfaceView returns the same view that was handed to Cocos2d-x.
        this.glSurfaceView = glSurfaceView;
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JYSDK.getInstance().onDestroy(this);
        Log.d(TAG, "onDestroy: AppActivity");
        // Only the root instance created a wake lock; without this check a non-root instance would
        // call release on a null field.
        if (!isTaskRoot()) {
            return;
        }
        wakeLock.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JYSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JYSDK.getInstance().onPause(this);
        // Null for a non-root instance, because onCreate returned before creating the lock.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JYSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JYSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JYSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JYSDK.getInstance().onResume(this);
        if (wakeLock != null) {
            // Takes back the lock that onPause released. Because the lock is not reference
            // counted, this repeat acquire after onCreate still needs only one release.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JYSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JYSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JYSDK.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JYSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

}
