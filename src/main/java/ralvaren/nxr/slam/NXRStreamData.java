/*
 * Frame handed to onStreamDataListener, holding a single buffer or a left/right pair, plus format,
 * size and timestamp metadata.
 */
package ralvaren.nxr.slam;

public class NXRStreamData {
    public int type;
    public int format;
    public int width;
    public int height;
    public int size;
    public int leftSize;
    public int rightSize;
    public long timestamp; //自带的时间戳
    public byte[] data;
    public byte[] left;
    public byte[] right;


    @Override
    public String toString() {
        // Omits the three byte arrays, so logging a frame prints only its metadata and stays
        // short.
        return "NXRStreamData{" +
                ", type=" + type +
                ", format=" + format +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", leftSize=" + leftSize +
                ", rightSize=" + rightSize +
                ", timestamp=" + timestamp +
                '}';
    }
}
