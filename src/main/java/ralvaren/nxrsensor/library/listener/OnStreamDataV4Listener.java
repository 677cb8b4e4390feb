/*
 * Callback that pairs an NxrStreamV4 payload with the RawDataType tag that identifies its kind.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrStreamV4;
import ralvaren.nxrsensor.library.type.RawDataType;

/**
 * 数据流监听
 */

public interface OnStreamDataV4Listener {
    void onStreamV4(RawDataType type, NxrStreamV4 data);
}
