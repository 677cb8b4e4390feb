/*
 * Names three distance settings, SHORT, MIDDLE and LONG, with no attached values.
 */
package ralvaren.nxrsensor.library.type;

public enum DistanceMode {
    SHORT,
    MIDDLE,
    LONG
}
