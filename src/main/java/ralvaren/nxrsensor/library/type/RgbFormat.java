/*
 * Lists six RGB format constants, FORMAT_NONE first, with no attached values.
 */
package ralvaren.nxrsensor.library.type;

public enum RgbFormat {
	FORMAT_NONE,
	FORMAT_YUYV,
	FORMAT_YUV420,
	FORMAT_RGB,
	FORMAT_RGBA,
    FORMAT_H264,
}
