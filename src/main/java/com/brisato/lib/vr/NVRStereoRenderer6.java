package com.brisato.lib.vr;

/**
 * The stereo renderer contract that StereoRenderer carries on.
 */
public interface NVRStereoRenderer6 {
}
