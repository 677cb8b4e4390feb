/*
 * Calibration with a nine-value K and sixteen-value rotation and translation arrays.
 */
package ralvaren.nxrsensor.library.calibration;

public class TofCalibration {
    public float[] K; // [9]
    public float[] rotation; // [16]
    public float[] translation; // [16]
}
