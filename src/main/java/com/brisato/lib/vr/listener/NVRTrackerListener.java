/*
 * Interface with no methods; BrisatoVRService keeps one instance per service.
 */
package com.brisato.lib.vr.listener;

public interface NVRTrackerListener {
}
