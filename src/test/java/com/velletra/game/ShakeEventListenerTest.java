/*
 * Feeds ShakeEventListener accelerometer events built by Robolectric and counts its shake
 * callbacks in a field that the lambda increments.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeEventListenerTest {

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private int shakes = 0;

    private void read(ShakeEventListener listener, float x, float y, float z) {
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
    }

    @Test
    public void onlyASharpChangeOfAccelerationIsAShake() {
        ShakeEventListener listener = new ShakeEventListener();
        listener.setOnShakeListener(() -> shakes++);
        read(listener, 20, 20, 20);
        assertEquals(0, shakes);
        // A rise of 6 on every axis and a fall back stay below a shake, while the later rise of 13
        // on z alone gives exactly one.
        read(listener, 26, 26, 26);
        read(listener, 20, 20, 20);
        assertEquals(0, shakes);
        read(listener, 20, 20, 33);
        assertEquals(1, shakes);
    }
}
