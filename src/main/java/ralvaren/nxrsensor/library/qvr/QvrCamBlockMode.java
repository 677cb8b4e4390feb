/*
 * Two-constant enum that chooses between blocking and non-blocking camera mode, with no numeric
 * codes attached.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrCamBlockMode {
    QVRCAMERA_MODE_BLOCKING,
    QVRCAMERA_MODE_NON_BLOCKING
}
