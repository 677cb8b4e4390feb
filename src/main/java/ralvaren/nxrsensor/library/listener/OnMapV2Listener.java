/*
 * Callback that receives an array of NxrPointD points in a single call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrPointD;

/**
 * 地图监听
 */

public interface OnMapV2Listener {
    void onMapV2(NxrPointD[] data);
}
