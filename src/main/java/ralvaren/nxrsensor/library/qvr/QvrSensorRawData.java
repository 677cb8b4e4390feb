package ralvaren.nxrsensor.library.qvr;

public class QvrSensorRawData {
    public long ats; // accelerometer timestamps
    /**
     * In g, so multiply by about 9.81 to get m/s².
     */
    public float ax; // accelerometer in g s, gravity requires sign
    public float ay;
    public float az;
    public long gts; // gyro sensor timestamps
    public float gx; // radian/s
    public float gy;
    public float gz;
    public byte[] reserved;
}
