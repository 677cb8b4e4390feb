/*
 * Late-latching transformation matrix kinds, pre and post, followed by a MAX constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrTransformationMatrixType {
    QVRSERVICE_LATE_LATCHING_PRE_TRANSFORMATION_MAT,
    QVRSERVICE_LATE_LATCHING_POST_TRANSFORMATION_MAT,
    QVRSERVICE_MAX_TRANSFORMATION_MAT
}
