/*
 * Callback that receives a camera device notification kind, an untyped Object array and an int
 * length passed alongside it.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrCamDeviceNotification;

public interface OnCameraDeviceNotificationListener {
    void onCameraDeviceNotification(QvrCamDeviceNotification notification,Object param[],int length);
}
