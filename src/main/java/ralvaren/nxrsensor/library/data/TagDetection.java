package ralvaren.nxrsensor.library.data;

/**
 * quaternion and rotation are separate arrays, and nothing here keeps them consistent.
 */
public class TagDetection {
    public int id;   /**<id*/
    public float[] translation;  //!< xyz translation; [3]
    public float[] quaternion;  //!< quaternion; [4]
    public float[] rotation;     //!< rotation matrix; [9]

}
