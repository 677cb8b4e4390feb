package ralvaren.nxrsensor.library.qvr;

/**
 * The array fields start null, so whoever fills this object must allocate them.
 */
public class QvrEyeTrackingData {
    public long      timestamp;                 //     Timestamp is in nanoseconds
    public long      flags;                     //     <QvrEyeTrackingFlags>
    public float[]   gazeOriginCombined;        //     Gaze Origin in mm
    public float[]   gazeDirectionCombined;     //     Gaze Direction (Unit Vector)
    /**
     * In millimetres like gazeOriginCombined, so both share one unit.
     */
    public float  gazeConvergenceDistance;    //     Gaze Convergence Distance in mm
    public QvrGazePerEye[] eye;                 //     0: Left eye, 1:Right eye
    public int   reserved1;
    public byte[]  reserved;                    //     For future data fields
}
