/*
 * Callback that receives an array of NxrSurface objects in one call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrSurface;

/**
 * 平面监听
 */

public interface OnSurfaceListener {
    void onSurface(NxrSurface[] data);
}
