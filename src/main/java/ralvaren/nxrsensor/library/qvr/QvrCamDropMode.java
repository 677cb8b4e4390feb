/*
 * Two-constant enum that selects how camera frames are picked, carrying only ordinals.
 */
package ralvaren.nxrsensor.library.qvr;

public enum  QvrCamDropMode {
    QVRCAMERA_MODE_NEWER_IF_AVAILABLE,
    QVRCAMERA_MODE_EXPLICIT_FRAME_NUMBER
}
