/*
 * Listens to the accelerometer while the game is in front; a shake retrieves the logs for the
 * diagnostic assistant.
 */
package com.cyrelia.diagnostic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.sq.diagnostic.assistant.DiagnosticAssistant;

public class DiagnosticSensorManager implements SensorEventListener {

    /** A shake is an acceleration above 2.5 g; shakes within 2 s count once. */
    private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL_MS = 2000;

    private static final DiagnosticSensorManager sInstance = new DiagnosticSensorManager();

    private SensorManager mSensorManager;
    /**
     * Starting two seconds before zero lets the very first shake count: at now = 500 ms, 500 -
     * (-2000) = 2500, which exceeds 2000.
     */
    private long mLastShake = -SHAKE_INTERVAL_MS;

    public static DiagnosticSensorManager getInstance() {
        return sInstance;
    }

    /**
     * Package-private, so only the helper's init sets the manager. Until then onResume and onPause
     * do nothing.
     */
    void init(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The listener is registered only while the game is in front. Each onResume needs a matching
     * onPause, or the sensor keeps being read.
     */
    public void onResume() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The magnitude of the acceleration vector, gravity included, is compared with the
        // threshold. A device at rest reads about 9.8, well below 2.5 × 9.81 ≈ 24.5.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL_MS) {
            // The time is stored before the retrieval starts, so further events in the next 2000
            // ms fail the interval test.
            mLastShake = now;
            DiagnosticAssistant.logRetrieval();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
