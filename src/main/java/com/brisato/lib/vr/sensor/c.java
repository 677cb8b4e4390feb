/*
 * Eager singleton reached through O(). a forwards x, y and z to the 6DOF service when the lookup
 * returns a Brisato6DOFService, and b records a volatile connection flag.
 */
package com.brisato.lib.vr.sensor;

import com.brisato.service.Brisato6DOFService;
import com.brisato.service.BrisatoService;

/**
 * Hands positions from an external 6DOF device on to the running 6DOF service.
 */
public class c {
    private static final c instance = new c();
    private volatile boolean connected = false;

    public static c O() {
        return instance;
    }

    public void a(float x, float y, float z) {
        BrisatoService service = BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, null);
        // Positions are dropped when the lookup returns null or a service of another type, since
        // instanceof is false for both.
        if (service instanceof Brisato6DOFService) {
            ((Brisato6DOFService) service).notifyPositionData(x, y, z);
        }
    }

    public void b(boolean connected) {
        this.connected = connected;
    }
}
