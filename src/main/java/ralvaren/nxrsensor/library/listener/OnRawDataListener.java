/*
 * Callback whose single method, onImu, receives one NxrRawData sample per call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrRawData;

/**
 * IMU数据
 */

public interface OnRawDataListener {
    void onImu(NxrRawData data);
}
