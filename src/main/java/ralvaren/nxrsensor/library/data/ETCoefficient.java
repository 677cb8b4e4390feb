/*
 * Wraps one raw byte buffer, 128 bytes per its comment.
 */
package ralvaren.nxrsensor.library.data;

public class ETCoefficient {
    public byte[] buf; //128
}
