/*
 * Base activity for the game. onCreate records the default display size in the static DISP_WIDTH
 * and DISP_HEIGHT, which the game manager reads for its size buckets. Back presses go to the
 * manager's view when both exist. onPause pauses music, persists musicEnabled as false and mutes
 * sound until onPostResume turns sound back on; music is not re-enabled here. Shake detection
 * registers a ShakeEventListener on the default accelerometer when the device has one.
 */
package com.velletra.game;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.talvoro.hr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {
    protected static String TAG;

    protected AbstractGameManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // These are written on every onCreate, so they hold the size of the most recently created
        // activity.
        DISP_WIDTH = display.getWidth();
        DISP_HEIGHT = display.getHeight();
        this.setContentView(R.layout.main);
    }

    public static float DISP_WIDTH;

    public static float DISP_HEIGHT;

    private static final boolean DISABLE_KEYGUARD_COND = false;

    @Override
    public void onBackPressed() {

        // The system default back behaviour runs only when there is no manager or the manager has
        // no view.
        if (manager != null) {
            if (manager.view != null) {
                manager.view.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // manager must be assigned by now, as must it be in onPause.
        manager.soundEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning musicEnabled off and saving it means music stays disabled after resuming, both
        // in this process and in the loaded settings, unless something else turns it back on. Only
        // the musicEnabled key is put in the saved map.
        if (manager.musicEnabled) {
            Log.i(TAG, "[onPause] MUSIC PAUSE");
            manager.pauseMusic();
            manager.musicEnabled = false;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("musicEnabled", manager.musicEnabled);
            PersistManager.saveParams(manager.activity,
                    "settings", params);
        }
        manager.soundEnabled = false;
    }

    private SensorManager mSensorManager;

    private ShakeEventListener mSensorListener;

    /**
     * Returns whether an accelerometer exists. The listener is registered only in that case, at
     * the SENSOR_DELAY_UI rate.
     */
    public boolean enableAccelerometer(ShakeEventListener.OnShakeListener listener) {
        boolean accelerometerSupported = this.isAccelerometerSupported();

        if (accelerometerSupported) {
            mSensorListener = new ShakeEventListener();
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(mSensorListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
            mSensorListener.setOnShakeListener(listener);
        }

        return accelerometerSupported;

    }

    private boolean isAccelerometerSupported() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);

        return sensors.size() > 0;
    }

    public void unregisterSensorListener() {
        // Call this only after enableAccelerometer has returned true, because mSensorManager and
        // mSensorListener are assigned only there.
        if (this.isAccelerometerSupported()) {
            mSensorManager.unregisterListener(mSensorListener);
        }
    }
}
