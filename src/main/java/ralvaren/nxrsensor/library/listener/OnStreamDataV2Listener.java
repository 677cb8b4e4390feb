/*
 * Callback that pairs an NxrStream payload with the RawDataType tag that identifies its kind.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrStream;
import ralvaren.nxrsensor.library.type.RawDataType;

/**
 * 数据流监听
 */

public interface OnStreamDataV2Listener {
    void onStreamDataV2(RawDataType type, NxrStream data);
}
