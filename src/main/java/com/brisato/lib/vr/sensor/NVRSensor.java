/*
 * Holds a service's tracking type and a SensorDataManager built from the context;
 * autoRegisterAGMListener registers three motion sensor types and destroy unregisters them all.
 * Its single listener wraps each 4x4 head matrix in a HeadInfo and forwards it to the audio
 * engine's static listener. That static field must therefore be set before any rotation arrives,
 * or the call fails.
 */
package com.brisato.lib.vr.sensor;

import android.content.Context;

import com.brisato.audio360.BrisatoAudio360Engine;
import com.brisato.lib.vr.Platform;
import com.brisato.lib.vr.tracker.HeadInfo;
import com.brisato.lib.vr.tracker.SensorDataManager;

/**
 * The head sensor of a VR service: its tracking type, the Android sensors it reads and the
 * listener that takes head rotations from other trackers and hands them to the 360 audio engines.
 */
public class NVRSensor {
    private final int trackingType;
    private final SensorDataManager sensorDataManager;
    /**
     * Created with the sensor, so getNVRSensorListener always returns the same object.
     */
    private final NVRSensorListener listener = new NVRSensorListener() {
        @Override
        public void onHeadRotation(float[] headView) {
            BrisatoAudio360Engine.nvrHeadRotationListener.onHeadRotation(new HeadInfo(headView));
        }
    };

    public NVRSensor(Context context, int trackingType) {
        this.trackingType = trackingType;
        // Each sensor has its own manager; once destroy unregisters it, BrisatoVRService drops the
        // sensor and builds a new one on the next request.
        this.sensorDataManager = new SensorDataManager(context);
    }

    public int getTrackingType() {
        return trackingType;
    }

    public SensorDataManager getSensorDataManager() {
        return sensorDataManager;
    }

    public NVRSensorListener getNVRSensorListener() {
        return listener;
    }

    /**
     * Registers accelerometer, gyroscope and magnetic field together.
     */
    public void autoRegisterAGMListener() {
        // The three registrations are independent calls in a fixed order.
        sensorDataManager.registerListener(Platform.TRACKING_TYPE_ACCELEROMETER);
        sensorDataManager.registerListener(Platform.TRACKING_TYPE_GYROSCOPE);
        sensorDataManager.registerListener(Platform.TRACKING_TYPE_TYPE_MAGNETIC_FIELD);
    }

    public void destroy() {
        sensorDataManager.unregisterAll();
    }
}
