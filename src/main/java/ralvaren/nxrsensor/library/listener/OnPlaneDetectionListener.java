/*
 * Callback that receives one NxrPlaneData object per detected plane event.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrPlaneData;

public interface OnPlaneDetectionListener {
    void onPlaneDetected(NxrPlaneData data);
}
