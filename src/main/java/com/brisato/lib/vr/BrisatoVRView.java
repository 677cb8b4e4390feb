/*
 * A View that fetches its activity's VR service from BrisatoVR at construction, registers itself
 * with it and then forwards calls to it. Most setters write the service's fields directly; system
 * VR mode is also passed on to the headset OS's VR manager when that exists. Of its own, the view
 * keeps only a gaze flag and a camera SurfaceTexture made on first request.
 */
package com.brisato.lib.vr;

import android.app.Activity;
import android.app.IBrisatoVRManager;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Process;
import android.view.View;

import com.brisato.lib.vr.listener.NVRTrackerListener;

/**
 * The view an app hands to BrisatoVRActivity.setNVRView. It owns the activity's VR service and
 * forwards to it what the activity asks; stereo rendering is the app's StereoRenderer's.
 */
public class BrisatoVRView extends View {
    private final Activity mActivity;
    private final BrisatoVRService mService;
    private final Gaze mGaze = new Gaze();
    private SurfaceTexture mCameraTexture;

    public BrisatoVRView(Activity activity) {
        super(activity);
        mActivity = activity;
        mService = BrisatoVR.getBrisatoVRService(activity);
        // Lets the service's getVRView return this view.
        mService.setVRView(this);
    }

    public BrisatoVRService getBrisatoVRService() {
        return mService;
    }

    public void renderDestroy() {
        // Only sets the flag; nothing here clears it again.
        mService.renderDestroyed = true;
    }

    public void onPause() {
        mService.onPause();
    }

    public void onResume() {
        mService.onResume();
    }

    /**
     * The Brisato input key code when the view handles it, else -1.
     */
    public int getInputKey(int brisatoInputKeyCode) {
        // Unregistered codes map to -1, while a registered code comes back unchanged, e.g. 24
        // registered gives 24.
        return mService.handledKeys.contains(brisatoInputKeyCode) ? brisatoInputKeyCode : -1;
    }

    public void regHandleNKey(int brisatoInputKeyCode) {
        mService.handledKeys.add(brisatoInputKeyCode);
    }

    public void setSystemVRMode(int mode) {
        // Stored even without the manager, so switchSystemVRMode keeps toggling the local value.
        mService.systemVRMode = mode;
        IBrisatoVRManager manager = mService.getBrisatoVRManager();
        if (manager != null) {
            manager.setSystemVRMode(mode);
        }
    }

    public void switchSystemVRMode() {
        // Mode 1 switches to 0, and every other value, such as 0 or 2, switches to 1.
        setSystemVRMode(mService.systemVRMode == 1 ? 0 : 1);
    }

    public void setGameMode(boolean gameMode) {
        mService.gameMode = gameMode;
    }

    public void setDisplayQuality(int value) {
        mService.displayQuality = value;
    }

    public void lockTrackerToFront() {
        mService.trackerLockedToFront = true;
    }

    public void interceptTrackerReset(boolean enable) {
        if (enable) {
            mService.interceptTrackerResetRev();
        } else {
            mService.resumeTrackerResetRev();
        }
    }

    public void setNVRTrackerListener(NVRTrackerListener listener) {
        mService.setNVRTrackerListener(listener);
    }

    public Gaze getGaze() {
        return mGaze;
    }

    public boolean showGaze() {
        mGaze.shown = true;
        // Returns true unconditionally.
        return true;
    }

    public void hideGaze() {
        mGaze.shown = false;
    }

    /**
     * The headset's display configuration, empty without the headset OS's VR manager.
     */
    public float[] getNVRConfigArray() {
        IBrisatoVRManager manager = mService.getBrisatoVRManager();
        float[] config = manager == null ? null : manager.getNVRConfig();
        // A null from the manager also becomes an empty array, so callers never receive null.
        return config == null ? new float[0] : config;
    }

    public int getAPILevel() {
        // Versions below 1 are raised to 1, e.g. 0 gives 1 and 3 stays 3.
        return Math.max(1, mService.getPlatform().getVersion());
    }

    public void setEnableFPS(boolean showFPS) {
        mService.setEnableFPS(showFPS);
    }

    public boolean isSupportMultiView() {
        return mService.isSupportMultiView();
    }

    public boolean isSupportMultiView2() {
        return mService.isSupportMultiView2();
    }

    public boolean isSupportDTR() {
        return mService.isSupportDTR();
    }

    public void setEnableDirectRender(boolean enable) {
        mService.setEnableDirectRender(enable);
    }

    public boolean isEnableDirectRender() {
        return mService.isEnableDirectRender();
    }

    public boolean isSupportDirectRender() {
        return mService.isSupportDirectRender();
    }

    public boolean startIntent(String pkgName) {
        return mService.startIntent(pkgName);
    }

    public boolean startIntent(Intent intent) {
        return mService.startIntent(intent);
    }

    public void setUseVREngine(boolean use) {
        mService.setUseVREngine(use);
    }

    public SurfaceTexture getCameraPreViewSurfaceTexture(int width, int height) {
        if (mCameraTexture == null) {
            // Created once with texture name 0 and reused; each call only changes its default
            // buffer size.
            mCameraTexture = new SurfaceTexture(0);
        }
        mCameraTexture.setDefaultBufferSize(width, height);
        return mCameraTexture;
    }

    /**
     * Finishes the activity and, when kill is true, ends the process.
     */
    public void onRequestKillProcess(boolean kill) {
        mActivity.finish();
        if (kill) {
            // killProcess on the app's own pid ends it right away, without waiting for the finish
            // to complete.
            Process.killProcess(Process.myPid());
        }
    }
}
