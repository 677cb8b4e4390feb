/*
 * RGB calibration holder: three four-value K arrays, a three-row K, and sixteen-value rotation and
 * translation.
 */
package ralvaren.nxrsensor.library.calibration;

public class RgbCalibration {
    public float[] K0; // [4]
    public float[] K1; // [4]
    public float[] K2; // [4]
    public float[][] K; // [3][9]
    public float[] rotation; // [16]
    public float[] translation; // [16]
}
