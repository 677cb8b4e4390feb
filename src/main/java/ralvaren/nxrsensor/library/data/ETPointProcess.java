/*
 * Progress record holding an index, a percent value and a 128-byte buffer.
 */
package ralvaren.nxrsensor.library.data;

public class ETPointProcess {
    public int index;
    public int percent;
    public byte[] data; //[128]
}
