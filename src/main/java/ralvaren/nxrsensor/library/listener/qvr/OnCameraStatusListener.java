/*
 * Callback that receives a QvrCamStatus value each time it is invoked.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrCamStatus;

public interface OnCameraStatusListener {
    void onCameraStatus(QvrCamStatus status);
}
