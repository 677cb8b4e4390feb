/*
 * Callback that receives each head rotation as a HeadInfo object.
 */
package com.brisato.lib.vr.listener;

import com.brisato.lib.vr.tracker.HeadInfo;

public interface NVRHeadRotationListener {
    void onHeadRotation(HeadInfo headInfo);
}
