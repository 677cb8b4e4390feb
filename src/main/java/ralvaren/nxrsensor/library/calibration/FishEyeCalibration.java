/*
 * Calibration holder with the same matrix fields and sizes as DisplayCalibration, plus a float
 * delta and an int imu_fisheye_shift_us.
 */
package ralvaren.nxrsensor.library.calibration;

public class FishEyeCalibration {
    public float[] K0; // [4]
    public float[] K1; // [4]
    public float[][] K; // [2][9]
    public float[] rotation0; // [4]
    public float[] rotation1; // [4]
    public float[][] rotation; // [2][16]
    public float[] translation0; // [4]
    public float[] translation1; // [4]
    public float[][] translation; // [2][16]
    public float delta;
    public int imu_fisheye_shift_us;
}
