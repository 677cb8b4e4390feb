/*
 * Stream frame like NxrStream but without frame number or header entries: type and format codes,
 * dimensions, byte length, timestamp, and left and right sub-buffers with their byte lengths.
 */
package ralvaren.nxrsensor.library.data;

public class NxrStreamData {
    public int type;    //参考NxrStreamType
    public int format;  //参考 NxrStreamFormat_YUV_WH_0/1/2/3，NxrStreamFormat_RGB，NxrStreamFormat_Y16
    public int width;
    public int height;
    public int size;    // 数据byte长度
    public long timestamp;
    public int leftSize;    // RGBY中灰度数据的byte长度
    public int rightSize;   // RGBY中深度数据的byte长度
    public byte[] data;
    public byte[] left;     // RGBY中灰度数据
    public byte[] right;    // RGBY中深度数据
}
