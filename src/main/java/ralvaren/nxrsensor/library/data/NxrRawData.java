/*
 * Raw sensor reading from getNxrRawData: three float arrays, plus temperature and quality.
 */
package ralvaren.nxrsensor.library.data;

public class NxrRawData {
    public long timestamp;
    public float[] acc;
    public float[] gyro;
    public float[] mag;
    public float temperature;
    public int quality;
}
