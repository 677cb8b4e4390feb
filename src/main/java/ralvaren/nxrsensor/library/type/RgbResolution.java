/*
 * Lists six RGB resolutions as constants; each name spells out its pixel size.
 */
package ralvaren.nxrsensor.library.type;

public enum RgbResolution {
    RGB_1920x1080,
    RGB_1280x720,
    RGB_640x480,
    RGB_320x240,
    RGB_2560x1920,
    RGB_3840x2160,
}
