/*
 * Process-wide static flags that start false, and a tracker type that starts null.
 */
package com.brisato.lib.vr;

public class BrisatoVRState {
    public static boolean isHostEnv = false;
    public static boolean isServiceDeferred = false;
    public static boolean useVREngine = false;
    public static TRACKER cardboardTrackerType;
}
