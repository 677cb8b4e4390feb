package ralvaren.nxrsensor.library.qvr;

/**
 * The array fields start null, so whoever fills this object must allocate them.
 */
public class QvrGazePerEye {
    public long  flags;                // <QvrEyeTrackingFlags>
    public float gazeOrigin[];         // Gaze Origin in mm
    public float gazeDirection[];      // Gaze Direction (Unit Vector)
    public float viewport2DGazePoint[][];  //  [0]: x coordinate of the gaze point in the viewport;
                                        //	  [1]: y coordinate of the gaze point in the viewport

    public float eyeOpenness;         //   Eye openness in [0,1], where 0.0f indicates a closed eye and 1.0f indicates a fully opened eye
    /**
     * No unit or range is given, unlike eyeOpenness above.
     */
    public float pupilDilation;

    /**
     * In millimetres, the same unit as gazeOrigin.
     */
    public float positionGuide[];     //   x/y/z coordinates (mm) of the 3D position guide for gaze supported by the algorithm
    public int[]  reserved1;
    public int reserved2;
    public int reserved3;
    public int[] reserved4;
    public int  reserved5;
    public byte[] reserved;           // For future data fields
}
