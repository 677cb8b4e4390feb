package ralvaren.nxrsensor.library.data;

/**
 * seq repeats x, y and z as an array, and this class does not keep them in sync.
 */
public class ETPoint3D {
    public float x;/**< x */
    public float y;/**< y */
    public float z;/**< z */
    public float[] seq; /**< xyz array */
}
