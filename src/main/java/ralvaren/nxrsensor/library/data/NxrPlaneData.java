package ralvaren.nxrsensor.library.data;

//平面信息
public class NxrPlaneData {
    /**
     * Stored apart from points.length, and the two are not kept equal here.
     */
    public int size;//平面的点数

    public NxrPointD[] points;//点坐标，以米为单位，世界坐标系
    public NxrPointD normal;//平面法向量

    public int id = -1; // -1表示需要分配新的，

    public long hostTimestamp = 0;//主机获取数据的时间
    public long deviceTimestamp = 0;//设备获取数据的时间
}
