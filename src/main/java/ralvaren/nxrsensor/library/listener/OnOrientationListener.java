/*
 * Callback that receives NxrTrackingData, the same data type that OnPoseListener uses.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrTrackingData;

/**
 * 姿态角
 */

public interface OnOrientationListener {
    void onOrientation(NxrTrackingData data);
}
