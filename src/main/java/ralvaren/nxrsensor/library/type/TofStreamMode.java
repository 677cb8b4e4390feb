/*
 * Lists five ToF stream mode constants, with NONE fourth rather than first.
 */
package ralvaren.nxrsensor.library.type;

public enum TofStreamMode {
    ONLY_DEPTH,
    ONLY_CLOUD,
    DEPTH_CLOUD,
    NONE,
    CLOUD_ON_LEFTHAND_SLAM,
}
