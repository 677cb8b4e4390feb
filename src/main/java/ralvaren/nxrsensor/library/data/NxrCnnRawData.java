/*
 * Raw float output, with its size count kept beside the array.
 */
package ralvaren.nxrsensor.library.data;

public class NxrCnnRawData {
    public int size;
    public float [] data;
}
