/*
 * Holder of display calibration values; the trailing comments give array sizes, and the two-row K,
 * rotation and translation arrays sit beside the 0 and 1 fields.
 */
package ralvaren.nxrsensor.library.calibration;

public class DisplayCalibration {
    public float[] K0; // [4]
    public float[] K1; // [4]
    public float[][] K; // [2][9]
    public float[] rotation0; // [4]
    public float[] rotation1; // [4]
    public float[][] rotation; // [2][16]
    public float[] translation0; // [4]
    public float[] translation1; // [4]
    public float[][] translation; // [2][16]
}
