/*
 * Callback reporting whether a screenshot was written, together with its target path.
 */
package com.brisato.lib.vr.listener;

public interface NVRScreenShotListener {
    void onScreenShotFinished(boolean success, String filePath);
}
