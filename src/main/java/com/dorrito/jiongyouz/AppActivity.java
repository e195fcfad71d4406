/*
 * Main Cocos2d-x activity: it forwards each overridden lifecycle and system callback except
 * onCreateView to the JYSDK singleton, publishes itself through a static getInstance for the
 * bridge code, and holds a screen-dim wake lock while in the foreground. Only an instance that is
 * the root of its task goes past the JYSDK onCreate call. That instance then records itself,
 * creates and acquires the wake lock, runs SdkHelper.initSdk, registers the Bugly upgrade
 * listeners and calls Bugly.init, in that order. onCreateView stores the GL surface view so
 * getGlView can return it later.
 */
package com.dorrito.jiongyouz;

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

    static String TAG = "AppActivity";

    /**
     * Written only by a task-root instance in onCreate, so it is null before that and a later
     * non-root copy never replaces it; MajApplication reaches the activity only through this.
     */
    private static AppActivity instance;
    /**
     * Null in any instance that is not its task's root, which is why onPause and onResume check it
     * before use.
     */
    PowerManager.WakeLock wakeLock;
    private Cocos2dxGLSurfaceView glView = null;

    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Sets Beta's static listeners; onCreate calls this before Bugly.init so both are assigned
     * when Bugly starts up.
     */
    private void initUpgradeListeners() {
        Log.d(TAG, "loadUpgradeInfo");

        /** 升级检测结果回调监听器 */
        Beta.upgradeListener = new AppUpgradeListener(this);

        /** 更新状态改变回调监听器 */
        Beta.upgradeStateListener = new AppUpgradeStateListener(this);
    }

    public Cocos2dxGLSurfaceView getGlView() {
        return glView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JYSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen and back
        // handling is left entirely to JYSDK.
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
        // 初始化app
        JYSDK.getInstance().onCreate(this, savedInstanceState);
        if (!this.isTaskRoot()) {
            // Not the root of its task: skip the remaining setup
            Log.d(TAG, "onCreate: isTaskRoot ");
            return;
        }

        instance = this;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held; the class name
        // serves as the lock's tag.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, AppActivity.class.getName());
        // Not reference counted: onCreate and onResume both acquire, and the single release in
        // onPause must free it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        Log.d(TAG, "onCreate: JYSDK 初始化~~~~~~2.0");

        SdkHelper.initSdk();

        // 注册升级回调
        Log.d(TAG, "onCreate: Bugly 初始化~~~~~~~~");
        initUpgradeListeners();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config below asks for 5-6-5 red, green and blue bits, no alpha, a 16-bit depth
        // buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16,
                8);

        // Stored before returning so getGlView hands out the same view Cocos installs.
        this.glView = glSurfaceView;
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JYSDK.getInstance().onDestroy(this);
        Log.d(TAG, "onDestroy: AppActivity");
        // Non-root instances never created the wake lock, so they leave before the release call.
        if (!this.isTaskRoot()) {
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

        // 非任务根实例没有创建唤醒锁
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

        // Reacquired on every resume; with reference counting off, the repeated acquire calls
        // still need only one release in onPause.
        if (wakeLock != null) {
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
