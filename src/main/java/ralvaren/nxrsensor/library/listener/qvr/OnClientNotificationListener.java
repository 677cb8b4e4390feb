/*
 * Callback that receives a client notification kind along with an Object array and an int length.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrClientNotification;

public interface OnClientNotificationListener {
    void onNotification(QvrClientNotification notification,Object[] param,int length);
}
