/*
 * Two RGB stream kinds, Preview and Capture, as plain constants.
 */
package ralvaren.nxrsensor.library.type;

public enum RgbType {
    Preview,
    Capture,
}
