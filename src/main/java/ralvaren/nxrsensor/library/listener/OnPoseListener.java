/*
 * Callback that receives NxrTrackingData, the same data type that OnOrientationListener uses.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrTrackingData;

/**
 * 位姿
 */

public interface OnPoseListener {
    void onPose(NxrTrackingData data);
}
