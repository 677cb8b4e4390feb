/*
 * Selects which camera background the recorder draws and which stop call it makes.
 */
package com.brisato.lib.vr.video;

public enum CaptureCameraType {
	NORMAL,
	XVISIO
}
