package ralvaren.nxr.slam;

/**
 * Set by startStreamingV2; stopStreaming does not clear it.
 */
public interface onStreamListener {
    /**
     * @param type 可能是EyeTracking, RGB, TOF, Fisheye, Thermal中的一路
     * @param streamData 原始数据结构体
     */
    void onStream(NXRSlam.RawDataType type, NxrStream streamData);
}
