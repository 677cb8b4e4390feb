package ralvaren.nxrsensor.library.qvr;

public class QvrHwTransform {
    public int from;
    public int to; // 0 user, 1: rotational, 2: positional, 255: max
    /**
     * Column-major: the entries run down each column before the next column starts.
     */
    public float[] m; // stored  column-major

}
