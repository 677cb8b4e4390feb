/*
 * Visibility flag for a view's gaze cursor, set by BrisatoVRView and read through isShown.
 */
package com.brisato.lib.vr;

/**
 * The gaze cursor of a BrisatoVRView: shown or hidden.
 */
public class Gaze {
    boolean shown = false;

    public boolean isShown() {
        return shown;
    }
}
