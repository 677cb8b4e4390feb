/*
 * Abstract base for marker tracking on the legacy camera, gated by the marker plugin id. It keeps
 * the camera settings that a subclass reads when it starts. The listener, camera device, focus
 * control and SLAM state are left to the subclass.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

/**
 * Marker recognition on the camera preview, a gated plugin service.
 */
public abstract class BrisatoMarkerService extends BrisatoBaseVerifyService {

    public interface IBrisatoMarkerListener {
        void onFailedCameraBusy();

        void onFailedLibError();

        void onStartSuccess();
    }

    /**
     * The preview size asked of the camera; the size chosen replaces it.
     */
    static int BEST_PREVIEW_WIDTH = BrisatoCameraDevice.BEST_PREVIEW_WIDTH;
    /**
     * Starts as the camera device's preferred height and is paired with BEST_PREVIEW_WIDTH.
     */
    static int BEST_PREVIEW_HEIGHT = BrisatoCameraDevice.BEST_PREVIEW_HEIGHT;
    /**
     * -1 leaves the zoom and the camera id to the camera and the meta-data.
     */
    int cameraZoom = -1;
    int cameraFrameRate = 0;
    int manualSetCameraId = -1;
    /**
     * A custom marker library handed to the tracker before init; null keeps its own.
     */
    String markerSoName;

    public BrisatoMarkerService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getMarkerPluginId();
    }

    /**
     * The listener hears one of three outcomes: start success, camera busy or library error.
     */
    public abstract void setBrisatoMarkerListener(IBrisatoMarkerListener listener);

    public abstract BrisatoCameraDevice getBrisatoCameraDevice();

    public abstract void doAutoFocus();

    public abstract void stopAutoFocus();

    public abstract boolean isSlamInited();
}
