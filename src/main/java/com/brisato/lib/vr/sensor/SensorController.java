/*
 * Process-wide singleton, created eagerly, holding a paused flag that starts true and is changed
 * only through setPaused.
 */
package com.brisato.lib.vr.sensor;

/**
 * Whether the app's own head sensors are paused; one for the process.
 */
public class SensorController {
    private static final SensorController instance = new SensorController();
    /**
     * volatile so that a write from one thread is seen by readers on other threads.
     */
    private volatile boolean paused = true;

    public static SensorController getInstance() {
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
