/*
 * Detects shakes from the accelerometer and reports them to one listener. Callers get the shared
 * instance with a context, set the listener, then call registerListener; unregisterListener stops
 * delivery. The registered flag prevents double registration. A one-second gap keeps one vigorous
 * shake from firing the callback repeatedly.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇（加速度传感器），进程内单例。
 */
public class ShakeUtils implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** 任一轴加速度超过该值（m/s²）算一次摇动 */
    private static final float SHAKE_THRESHOLD = 17f;
    /** 两次摇动回调的最小间隔 */
    private static final long SHAKE_INTERVAL_MS = 1000;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ShakeUtils instance;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private boolean registered;
    private long lastShakeTime;

    public static ShakeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeUtils.class) {
                if (instance == null) {
                    instance = new ShakeUtils();
                }
            }
        }
        // With a null context the existing manager is kept; if none was ever set, registerListener
        // does nothing.
        if (context != null) {
            SensorManager manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (manager != instance.sensorManager) {
                // A new application (e.g. the next test) brings its own SensorManager.
                instance.sensorManager = manager;
                // The flag is cleared because the old registration belonged to the previous
                // manager, so the next registerListener registers with the new one.
                instance.registered = false;
            }
        }
        return instance;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void registerListener() {
        if (sensorManager == null || registered) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // registered takes the result of the call, so a refused registration leaves it false
            // and a later call retries. On a device without an accelerometer nothing is
            // registered.
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterListener() {
        if (sensorManager == null || !registered) {
            return;
        }
        sensorManager.unregisterListener(this);
        registered = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // At rest, gravity gives about 9.8 m/s² on one axis, below the threshold, so only a hard
        // jolt exceeds 17 on any axis.
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
                || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // Example: a shake fires at t=5000. A reading at 5400 is dropped. One at 6000 fires,
            // because 6000-5000 is not below 1000. lastShakeTime starts at 0, so the first shake
            // always fires.
            if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
                return;
            }
            lastShakeTime = now;
            LogUtils.d("检测到摇一摇");
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
