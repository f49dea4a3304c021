/*
 * Accelerometer listener that reports a shake: the acceleration beyond gravity must pass the
 * threshold three times within a second, and shakes are at least a second apart.
 */
package com.lannedor.mbank.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeEventListener implements SensorEventListener {

    private static final float THRESHOLD = 12f;
    private static final int COUNT = 3;
    private static final long WINDOW_MS = 1000;
    /**
     * Only onSensorChanged reads and writes these fields. lastShakeTime starts at 0, so the first
     * shake is never held back by the one-second gap.
     */
    private OnShakeListener onShakeListener;
    private long firstMoveTime;
    private int moveCount;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A phone at rest reads about 9.81, so this is near 0. To count as a move, the total must
        // reach about 21.8 m/s².
        float acceleration = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration < THRESHOLD) return;
        long now = System.currentTimeMillis();
        // Starts a new window on the first move, or once more than WINDOW_MS has passed since the
        // window's first move. For example, with moves at 0, 400 and 1200 ms, the move at 1200
        // resets the count to 1.
        if (moveCount == 0 || now - firstMoveTime > WINDOW_MS) {
            firstMoveTime = now;
            moveCount = 0;
        }
        moveCount++;
        // If a shake fired less than a second ago, the count keeps growing past COUNT. Each later
        // move inside the window tries again.
        if (moveCount >= COUNT && now - lastShakeTime > WINDOW_MS) {
            lastShakeTime = now;
            moveCount = 0;
            if (onShakeListener != null) onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
