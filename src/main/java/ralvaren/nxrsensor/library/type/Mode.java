/*
 * Names the two tracking modes, 3DOF and 6DOF, as plain constants.
 */
package ralvaren.nxrsensor.library.type;

public enum Mode {
    MODE_3DOF,
    MODE_6DOF,
}
