/*
 * Registers this object with the system SensorManager, one tracking type per call, at game rate.
 * Every registration uses this same listener, so unregisterAll undoes all of them at once.
 */
package com.brisato.lib.vr.tracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brisato.lib.vr.Platform;

/**
 * Keeps the Android sensors named by the Platform tracking types 200 (gyroscope), 201
 * (accelerometer) and 202 (magnetic field) running for the tracker, which reads them itself.
 */
public class SensorDataManager implements SensorEventListener {
    private final SensorManager sensorManager;

    public SensorDataManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerListener(int sensorType) {
        // Maps a tracking type to its Android sensor type. Any other value gives -1, which skips
        // the lookup, so registerListener then does nothing.
        int androidType = sensorType == Platform.TRACKING_TYPE_GYROSCOPE ? Sensor.TYPE_GYROSCOPE
                : sensorType == Platform.TRACKING_TYPE_ACCELEROMETER ? Sensor.TYPE_ACCELEROMETER
                : sensorType == Platform.TRACKING_TYPE_TYPE_MAGNETIC_FIELD ? Sensor.TYPE_MAGNETIC_FIELD : -1;
        // A null SensorManager, or a device without that sensor, also ends with no registration
        // and no error reported to the caller.
        Sensor sensor = androidType < 0 || sensorManager == null ? null : sensorManager.getDefaultSensor(androidType);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Removes this listener from every sensor it was registered on.
     */
    public void unregisterAll() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
