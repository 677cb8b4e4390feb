/*
 * Lists seven raw data kinds, NONE among them, as plain constants.
 */
package ralvaren.nxrsensor.library.type;

public enum RawDataType {
    NONE,
    EYETRACKING,
    RGB,
    TOF,
    FISHEYE,
    THERMAL,
    SGBM,
}
