package ralvaren.nxrsensor.library.data;

/**
 * Every nested point, pupil and eye object is null until filled, so check it before dereferencing.
 * timestamp defaults to 0.
 */
public class ETGazeData {
    public long timestamp;
    public int recommend;/**< Recommended sight type */
    public ETGazePoint recomGaze;/**< Recommended gaze point */
    public ETGazePoint leftGaze;/**< Left eye gaze point */
    public ETGazePoint rightGaze;/**< Right eye gaze point */
    public ETPupilInfo leftPupil;/**< Left eye pupil data */
    public ETPupilInfo rightPupil;/**< Right eye pupil data */
    public ETEyeData leftExData;/**< Left eye status data */
    public ETEyeData rightExData;/**< Right eye status data */
}
