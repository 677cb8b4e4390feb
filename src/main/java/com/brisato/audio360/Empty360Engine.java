package com.brisato.audio360;

/**
 * Serves an engine type whose library is not present: it does nothing and is never initialised.
 */
public class Empty360Engine implements IBrisatoAudio360Engine {
    @Override
    public void updateSensorQuat(float[] quat) {
    }

    @Override
    public void onEngineResume() {
    }

    @Override
    public void onEnginePause() {
    }

    @Override
    public void onEngineDestroy() {
    }

    @Override
    public boolean onEngineInitialized() {
        return false;
    }
}
