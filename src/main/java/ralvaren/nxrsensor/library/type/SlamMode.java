/*
 * Lists four SLAM mode constants, ordered Edge, Mixed, EdgeFusionOnHost, NONE.
 */
package ralvaren.nxrsensor.library.type;

public enum SlamMode {
    Edge,
    Mixed,
    EdgeFusionOnHost,
    NONE,               //not slam
}
