/*
 * Plane result holding timestamps, a boundary of inner-class points and a normal, passed to
 * plane-detection listeners.
 */
package ralvaren.nxr.slam;

public class NXRPlaneData {
    public long hostTimestamp = 0;
    public long deviceTimestamp = 0;
    public int size;
    public int id = -1;

    public class Point3D {
        public double x;
        public double y;
        public double z;
    }
    public Point3D[] points;
    public Point3D normal;
}
