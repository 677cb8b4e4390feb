/*
 * Pose sample returned by the native SLAM calls or passed to slam-data listeners.
 */
package ralvaren.nxr.slam;

public class NXRSlamData {
    public long timestamp;
    public float[] rotation;
    public float[] position;
    public int status;
    public int confidence;
    public float[] matrix;
}
