/*
 * Double-precision x, y, z point, used for plane points and CNN keypoints.
 */
package ralvaren.nxrsensor.library.data;

public class NxrPointD {
    public double x;
    public double y;
    public double z;
}
