/*
 * Callback that receives a QvrClientStatus value together with two ints, result and code.
 */
package ralvaren.nxrsensor.library.listener.qvr;

import ralvaren.nxrsensor.library.qvr.QvrClientStatus;

public interface OnClientStatusListener {
    void onClientStatus(QvrClientStatus status,int result,int code);
}
