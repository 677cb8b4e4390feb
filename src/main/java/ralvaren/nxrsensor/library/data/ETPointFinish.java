/*
 * Result record pairing an index and error code with a 128-byte buffer.
 */
package ralvaren.nxrsensor.library.data;

public class ETPointFinish {
    public int index;
    public int error;
    public byte[] data; //[128]
}
