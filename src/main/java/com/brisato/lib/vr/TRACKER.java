/*
 * Declares no constants, so a TRACKER variable such as BrisatoVRState's can only hold null.
 */
package com.brisato.lib.vr;

public enum TRACKER {
}
