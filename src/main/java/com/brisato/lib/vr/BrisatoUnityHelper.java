package com.brisato.lib.vr;

import android.graphics.SurfaceTexture;

/**
 * Holds the surface texture that Unity hands over for the camera preview; there is no helper until
 * one is set.
 */
public class BrisatoUnityHelper {
    private static BrisatoUnityHelper instance;
    private final SurfaceTexture surfaceTexture;

    private BrisatoUnityHelper(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public static BrisatoUnityHelper getInstance() {
        return instance;
    }

    public static void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        instance = surfaceTexture == null ? null : new BrisatoUnityHelper(surfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
