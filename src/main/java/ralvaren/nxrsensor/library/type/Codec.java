/*
 * Names the five codec choices; the constants carry no other data.
 */
package ralvaren.nxrsensor.library.type;

public enum Codec {
    YUYV,
    YUV420p,
    JPEG,
    NV12,
    BITSTREAM,
}
