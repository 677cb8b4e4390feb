/*
 * Callback that receives a QvrCamClientStatus value each time it is invoked.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrCamClientStatus;

public interface OnCameraClientStatusListener {
    void onCameraClientStatus(QvrCamClientStatus status);
}
