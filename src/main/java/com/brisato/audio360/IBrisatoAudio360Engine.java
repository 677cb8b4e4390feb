package com.brisato.audio360;

/**
 * A 360 audio engine that BrisatoAudio360Engine drives.
 */
public interface IBrisatoAudio360Engine {
    /**
     * quat is x, y, z, w of the head rotation.
     */
    void updateSensorQuat(float[] quat);

    void onEngineResume();

    void onEnginePause();

    void onEngineDestroy();

    boolean onEngineInitialized();
}
