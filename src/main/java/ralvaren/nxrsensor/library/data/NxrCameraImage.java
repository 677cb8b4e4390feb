/*
 * One image: integer format and type codes, width and height, byte length in size, and the raw
 * bytes.
 */
package ralvaren.nxrsensor.library.data;

public class NxrCameraImage {
    public int format;          // 图像格式
    public int type;            // 数据类型
    public int width;           // 图像宽度
    public int height;          // 图像高度
    public int size;            // 字节长度
    public byte[] data;
}
