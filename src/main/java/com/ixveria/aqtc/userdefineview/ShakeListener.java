package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer from construction on and calls onShake when the phone is shaken:
 * the acceleration changes by more than a threshold within a short interval. stop() and start()
 * pause and resume the watching.
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Change of acceleration (sum over the axes, m/s²) between two samples that counts as a shake.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    private static final long INTERVAL = 70;
    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastTime;
    private boolean hasLast;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        hasLast = false;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        if (hasLast && now - lastTime < INTERVAL) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        boolean shaken = hasLast && change > SHAKE_THRESHOLD;
        lastX = x;
        lastY = y;
        lastZ = z;
        lastTime = now;
        hasLast = true;
        if (shaken && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
