/*
 * Lists three gesture type constants, NONE first, with no attached values.
 */
package ralvaren.nxrsensor.library.type;

public enum XvGestureType {
    NONE,
    NORMAL,
    DYNAMIC_OR_SLAM,
}
