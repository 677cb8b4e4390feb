/*
 * Holds the current and the supported tracking modes as raw ints, noted as QvrTrackingMode codes.
 */
package ralvaren.nxrsensor.library.qvr;

public class QvrTrackingModes {
    public int currentMode; // <QvrTrackingMode>
    public int supportModes; // <QvrTrackingMode>
}
