/*
 * Accelerometer listener that compares each reading with the previous one and calls the registered
 * OnShakeListener when the acceleration jumps by more than a fixed amount. It keeps only the last
 * reading, so a shake is judged between consecutive samples, never over a window.
 */
package com.velletra.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listens to the accelerometer and reports a shake: a sharp change of acceleration between two
 * readings.
 */
public class ShakeEventListener implements SensorEventListener {

    /** The change of acceleration, in m/s², between two readings that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;

    private float[] last;

    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (last != null) {
            float dx = x - last[0];
            float dy = y - last[1];
            float dz = z - last[2];
            // The change is the Euclidean distance between the two acceleration vectors. For
            // example, going from (0, 0, 9.8) to (8, 9, 9.8) gives the square root of 145, about
            // 12.04, which is above 12 and counts as a shake.
            float change = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A shake detected while no listener is set is simply dropped.
            if (change > SHAKE_THRESHOLD && listener != null) {
                listener.onShake();
            }
        }
        // The very first event only stores a baseline. A fresh array is kept each time, so the
        // sensor's own value buffer is never held.
        last = new float[] { x, y, z };
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
