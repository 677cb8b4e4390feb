/*
 * Declares no members of its own; it only extends NVRStereoRenderer6.
 */
package com.brisato.lib.vr;

public interface StereoRenderer extends NVRStereoRenderer6{

}
