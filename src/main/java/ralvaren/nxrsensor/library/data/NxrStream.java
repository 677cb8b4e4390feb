/*
 * Frame record for one stream: type and format codes, dimensions, byte length, timestamp and frame
 * number, a main data buffer, and separate left and right buffers. The left and right buffers
 * carry their own byte sizes, and the leftData and rightData arrays of header entries carry their
 * own lengths. Each header entry is a point holding a short x, y pair and a short array.
 */
package ralvaren.nxrsensor.library.data;

import java.util.Arrays;

public class NxrStream
{
    public int type;
    public int format;          // 图像格式
    public int width;           // 图像宽度
    public int height;          // 图像高度
    public int size;            // 字节长度
    public long timestamp;
    public long frameNumber;
    public int leftSize;        // 绿色图灰度图size
    public int rightSize;       // 绿色图深度图size
    public int leftDataSize;    // 左目帧头信息长度
    public int rightDataSize;   // 右目帧头信息长度
    public byte[] data;
    public byte[] left;         // 绿色图灰度图
    public byte[] right;        // 绿色图深度图
    public point[] leftData;       // 左目帧头信息
    public point[] rightData;      // 右目帧头信息
    /**
     * Non-static inner class, so creating a point from Java needs an enclosing NxrStream instance.
     */
    public class point{
        public short x,y;
        public short[] data;
    }

    /**
     * Arrays are printed element by element, and null arrays print as "null"; point does not
     * override toString, so each header entry prints as the default Object form.
     */
    @Override
    public String toString() {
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
