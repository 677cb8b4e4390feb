/*
 * Callback that receives NxrStreamData alone, without the RawDataType tag that
 * OnStreamDataListener passes.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrStreamData;

public interface OnStreamDataV3Listener {
    void onStreamDataV3(NxrStreamData data);
}
