package ralvaren.nxrsensor.library.data;

public class ETGazePoint {

    public int gazeBitMask;/**< member variable of bitwise mask */
    public ETPoint3D rawPoint;/**< raw gaze point */
    public ETPoint3D smoothPoint;/**< smoothed gaze point by sight tracker */
    public ETPoint3D gazePoint;/**< gaze point related to the origin of the tracker coordinate system, mm */
    public ETPoint3D gazeOrigin;/**< eyeball origin point related to the origin of the tracker coordinate system */
    public ETPoint3D gazeDirection;/**< direction starts from eyeball origin point pointing to gaze point */
    public float re;  /**< eye relief, mm */
    public int exDataBitMask; /**< bitwise mask of exData */
    /**
     * exData has no fixed length here, so read exData.length rather than assuming one. All
     * ETPoint3D fields start null.
     */
    public float[] exData; /**< extra data */
}
