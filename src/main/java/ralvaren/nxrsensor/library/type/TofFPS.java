/*
 * Lists six ToF frame rates, 5 to 30 in steps of 5.
 */
package ralvaren.nxrsensor.library.type;

public enum TofFPS {
	TOF_FPS_5,
	TOF_FPS_10,
	TOF_FPS_15,
	TOF_FPS_20,
	TOF_FPS_25,
	TOF_FPS_30,
}
