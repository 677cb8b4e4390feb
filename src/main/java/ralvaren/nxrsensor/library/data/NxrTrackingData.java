/*
 * Tracking result returned by NxrSensorLibrary.getTrackingData: a four-value quaternion rotation
 * and a three-value translation. It also holds four prediction_coff_ float arrays, fetch and IMU
 * timestamps, and three ints named source, black and rotateY. toString lists every field, printing
 * each array element by element, and prints a null array as "null".
 */
package ralvaren.nxrsensor.library.data;

import java.util.Arrays;

/**
 * 6 Dof 数据类
 */
public class NxrTrackingData {
    /**
     * 旋转数据，包含四个数值，(x, y, z, w) 四元数
     * w * w + x * x + y * y + z * z = 1
     */
    public float[] rotation;
    /**
     * 位移数据，包含三个数值，(s_x, s_y, s_z) 三维空间向量
     */
    public float[] translation;
    /**
     * The four arrays have no size set here; their lengths depend on whoever fills the object.
     */
    public float[] prediction_coff_s;
    public float[] prediction_coff_b;
    public float[] prediction_coff_bdt;
    public float[] prediction_coff_bdt2;
    /**
     * 此次数据被获取的时间点
     */
    public long fetchTimestamp;
    /**
     * IMU数据的时间戳
     */
    public long timestamp;
    public int source;
    public int black;
    public int rotateY;

    /**
     * Both timestamps print as raw long values with no unit conversion, in the same order as the
     * field declarations.
     */
    @Override
    public String toString() {
        return "NxrTrackingData{" +
                "rotation=" + Arrays.toString(rotation) +
                ", translation=" + Arrays.toString(translation) +
                ", prediction_coff_s=" + Arrays.toString(prediction_coff_s) +
                ", prediction_coff_b=" + Arrays.toString(prediction_coff_b) +
                ", prediction_coff_bdt=" + Arrays.toString(prediction_coff_bdt) +
                ", prediction_coff_bdt2=" + Arrays.toString(prediction_coff_bdt2) +
                ", fetchTimestamp=" + fetchTimestamp +
                ", timestamp=" + timestamp +
                ", source=" + source +
                ", black=" + black +
                ", rotateY=" + rotateY +
                '}';
    }
}
