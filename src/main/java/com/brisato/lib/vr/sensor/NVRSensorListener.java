/*
 * Callback for head orientation; NVRSensor's implementation passes it on to the 360 audio engine.
 */
package com.brisato.lib.vr.sensor;

public interface NVRSensorListener {
    /**
     * headView is a 4x4 rotation matrix of the head.
     */
    void onHeadRotation(float[] headView);
}
