/*
 * Holds the current and the supported eye-tracking modes as raw int values.
 */
package ralvaren.nxrsensor.library.qvr;

public class QvrEyeTrackingModes {
    public int  currentMode;    //<QvrEyeTrackingFlags>
    public int supportModes;    //<QvrEyeTrackingFlags>
}
