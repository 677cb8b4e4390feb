package ralvaren.nxr.slam;

/**
 * One listener serves every stream type; stopStreaming on any type clears it.
 */
public interface onStreamDataListener {
    /**
     * @param type 可能是EyeTracking, RGB, TOF, Fisheye, Thermal中的一路
     * @param streamData 原始数据结构体
     */
    void onStreamData(NXRSlam.RawDataType type, NXRStreamData streamData);
}
