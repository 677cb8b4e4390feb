/*
 * Lists six ToF data type constants with no attached values.
 */
package ralvaren.nxrsensor.library.type;

public enum TofType {
	Depth_16,
	Depth_32,
	IR,
	Cloud,
	Raw,
	Eeprom,
}
