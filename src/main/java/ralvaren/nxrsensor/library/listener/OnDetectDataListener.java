/*
 * Single-method callback that receives one NxrDetectData object per invocation.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrDetectData;

/**
 * 目标检测数据监听
 */

public interface OnDetectDataListener {
    void onDetectData(NxrDetectData data);
}
