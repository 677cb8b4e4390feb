/*
 * Callbacks reporting when the camera becomes idle or busy.
 */
package com.brisato.lib.vr.listener;

public interface NVRCameraStatusListener {
    void cameraIdle();
    void cameraBusy();
}
