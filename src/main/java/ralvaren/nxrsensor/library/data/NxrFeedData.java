/*
 * Values sent to the native side by updateFeedData and read back through getFeedData.
 */
package ralvaren.nxrsensor.library.data;

public class NxrFeedData
{
    public float offsetYaw;
    public float[] recenterRot; // [4]
    public float[] recenterPos; // [3]
    public int recenterType;
    public int height /* unsigned char */;
}
