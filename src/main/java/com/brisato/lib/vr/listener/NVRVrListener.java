package com.brisato.lib.vr.listener;

import android.service.vr.VrListenerService;

/**
 * The VR listener component that enableVrSetting adds to the secure setting enabled_vr_listeners
 * and that setVrMode names, so the system lets the app's activities enter VR mode.
 */
public class NVRVrListener extends VrListenerService {
}
