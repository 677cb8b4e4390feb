/*
 * Callbacks for the end of a video capture: failure, or completion with the output path.
 */
package com.brisato.lib.vr.listener;

public interface NVRVideoCaptureListener {
    void onFailed();
    void onFinished(String filePath);
}
