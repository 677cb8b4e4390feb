package ralvaren.nxrsensor.library.data;

/**
 * Diameter and minor axis each come in a normalized and a millimetre form. pupilCenter starts
 * null.
 */
public class ETPupilInfo {

    public int pupilBitMask;/**< member variable of bitwise mask */
    public ETPoint2D pupilCenter;/**< pupil center related to the sensor coordinate system */
    public float pupilDistance;/**< sensor coordinate system origin pointing to pupil center distance */
    public float pupilDiameter;/**< pupil diameter of projector normalization */
    public float pupilDiameterMM;/**< pupil diameter, mm */
    public float pupilMinorAxis;/**< pupil minor axis size of projector normalization */
    public float pupilMinorAxisMM;/**< pupil minor axis, mm */

}
