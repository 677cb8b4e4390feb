/*
 * Frame passed to onStreamListener by startStreamingV2 streaming: image buffers, optional
 * left/right pairs, a frame number and per-side point lists. The point lists use the non-static
 * inner class point, so each point needs an enclosing NxrStream instance.
 */
package ralvaren.nxr.slam;

import java.util.Arrays;

public class NxrStream {
    public byte[] data;
    public byte[] left;
    public byte[] right;
    public int type;
    public int format;
    public int width;
    public int height;
    public int size;
    public int leftSize;
    public int rightSize;
    public long timestamp;
    public long frameNumber;
    public int leftDataSize;
    public int rightDataSize;
    /**
     * Each point pairs an x,y position with a short array of counts, per the field comments.
     */
    public class point {
        public short x; //左图坐标系中的x
        public short y; //左图坐标系中的y
        public short[] data; // 当前xy位置的个数统计
    }
    public point[] leftData;
    public point[] rightData;


    @Override
    public String toString() {
        // Prints every byte array in full, so a large frame gives a very long string; point has no
        // toString, so list elements print in the default Object form.
        return "NxrStream{" +
                "data=" + Arrays.toString(data) +
                ", left=" + Arrays.toString(left) +
                ", right=" + Arrays.toString(right) +
                ", leftData=" + Arrays.toString(leftData) +
                ", rightData=" + Arrays.toString(rightData) +
                ", type=" + type +
                ", format=" + format +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", leftSize=" + leftSize +
                ", rightSize=" + rightSize +
                ", leftDataSize=" + leftDataSize +
                ", rightDataSize=" + rightDataSize +
                ", timestamp=" + timestamp +
                ", frameNumber=" + frameNumber +
                '}';
    }
}
