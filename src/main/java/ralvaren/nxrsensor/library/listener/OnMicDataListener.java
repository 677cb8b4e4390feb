/*
 * Callback that receives one NxrMicData object per invocation.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrMicData;

/**
 * 麦克风数据监听
 */

public interface OnMicDataListener {
    void onMic(NxrMicData data);
}
