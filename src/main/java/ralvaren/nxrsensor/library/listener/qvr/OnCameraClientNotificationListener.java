/*
 * Callback that receives a camera client notification kind, an untyped Object array and an int
 * length passed alongside it.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrCamClientNotification;

public interface OnCameraClientNotificationListener {
    void onCameraClientNotification(QvrCamClientNotification notification,Object param[],int length);
}
