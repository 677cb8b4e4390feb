/*
 * Pose holder made of a three-value translation and a four-value rotation.
 */
package ralvaren.nxrsensor.library.data;

public class NxrCtrlData
{
    public float[] translation; // [3]
    public float[] rotation; // [4]
}
