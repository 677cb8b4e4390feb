/*
 * Abstract contract for a SLAM tracker fed by the dual camera2 pair, gated by the SLAM plugin id.
 * A subclass implements start, stop and reset, mode switching, pose and projection queries, and
 * raw parameter access. It reports each camera's start result to the listener.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

/**
 * SLAM tracking from the dual cameras, a gated plugin service.
 */
public abstract class BrisatoSLAMService extends BrisatoBaseVerifyService {

    /**
     * The ordinal is the tracker's mode value.
     */
    public enum SLAM_MODE {
        SIX_DOF, THREE_DOF
    }

    /**
     * The ordinal is the tracker's run state value.
     */
    public enum SLAM_RUN_STATE {
        NONE, PAUSE, RESUME
    }

    /**
     * The ordinal is the tracker's parameter id.
     */
    public enum SLAM_PARAM {
        CMD_RESET, CMD_CHANGE_MODE, STATE_RUNNING, STATE_LOSS
    }

    public interface IBrisatoSLAMListener {
        /**
         * Each callback names the camera side, left or right, that it concerns.
         */
        void onStartSuccess(BrisatoCamera2Device.CAMERA_ID cameraId);

        void onFailedLibError(BrisatoCamera2Device.CAMERA_ID cameraId);

        void onFailedCameraBusy(BrisatoCamera2Device.CAMERA_ID cameraId);
    }

    public BrisatoSLAMService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getSLAMPluginId();
    }

    public abstract void setBrisatoSLAMListener(IBrisatoSLAMListener listener);

    public abstract void start();

    public abstract void stop();

    public abstract void reset();

    public abstract void setSLAMode(SLAM_MODE mode);

    public abstract SLAM_MODE getSLAMode();

    public abstract float[] getProjection();

    public abstract float[] getProjection(int width);

    public abstract boolean isRunning();

    public abstract SLAM_RUN_STATE getRunningState();

    public abstract boolean hasLoss();

    /**
     * Fills the four caller-supplied arrays rather than returning new ones, so the caller owns and
     * sizes them.
     */
    public abstract void getRotAndPosMatrix(float[] surfaceRotation, float[] surfacePosition, float[] eyeRotation, float[] eyePosition);

    /**
     * paramID takes a SLAM_PARAM ordinal, e.g. 3 for STATE_LOSS or 0 for CMD_RESET.
     */
    public abstract int getParameterInt(int paramID);

    public abstract void setParameterInt(int paramID, int value);

    public abstract String getParameters(String key);

    public abstract void setParameters(String key, String value);
}
