/*
 * Callback that receives NxrStreamData together with a RawDataType tag, so one listener can handle
 * several stream kinds.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrStreamData;
import ralvaren.nxrsensor.library.type.RawDataType;

/**
 * 数据流监听
 */

public interface OnStreamDataListener {
    void onStreamData(RawDataType type, NxrStreamData data);
}
