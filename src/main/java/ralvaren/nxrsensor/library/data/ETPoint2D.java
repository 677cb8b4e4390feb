package ralvaren.nxrsensor.library.data;

/**
 * seq repeats x and y as an array, and this class does not keep them in sync.
 */
public class ETPoint2D {
    public float x;/**< x */
    public float y;/**< y */
    public float[] seq; /**< xy array */
}
