/*
 * Plain holder for a long timestamp with an int count and a reserved int; it has no behavior.
 */
package ralvaren.nxrsensor.library.qvr;

public class QvrTs {
    public long ts;
    public int count;
    public int reserved;
}
