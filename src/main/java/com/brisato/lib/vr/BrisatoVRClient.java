/*
 * Callbacks through which a client gives its package name and receives low-power, FPS-display and
 * loaded-config updates.
 */
package com.brisato.lib.vr;

import com.brisato.vrconfig.NVRConfig;

/**
 * What BrisatoVRManager hands on from the VR config service.
 */
public interface BrisatoVRClient {
    String getClientPackageName();

    void onLowPowerMode(boolean flag);

    void onFPSEnable(boolean flag);

    void onVRConfigLoaded(NVRConfig config);
}
