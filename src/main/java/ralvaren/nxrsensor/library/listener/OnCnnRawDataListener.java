/*
 * Callback that hands one NxrCnnRawData sample to the implementer per call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrCnnRawData;

public interface OnCnnRawDataListener {
    void onCnn(NxrCnnRawData data);
}
