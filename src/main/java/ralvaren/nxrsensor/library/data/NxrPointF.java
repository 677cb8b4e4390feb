/*
 * Single-precision x, y, z point, used in gestures, skeletons and point clouds.
 */
package ralvaren.nxrsensor.library.data;

public class NxrPointF {
    public float x;
    public float y;
    public float z;
}
