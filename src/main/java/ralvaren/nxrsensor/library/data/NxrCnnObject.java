/*
 * One detected object: numeric type id and type name, box center x and y with width and height, a
 * confidence score, a keypoint array, and size and shape integers.
 */
package ralvaren.nxrsensor.library.data;

public class NxrCnnObject {
    public int  typeID;          //种类
    public String type;
    public double x;      //  检测框中心
    public double y;
    public double width;     //  检测框尺寸，左右
    public double height;
    public double confidence;
    public NxrPointD keypoints[];
    public int size;
    public int shape;
}
