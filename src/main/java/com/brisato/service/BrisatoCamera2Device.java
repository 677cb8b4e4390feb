/*
 * Streams from one CameraDevice, which must be set in cameraDevice before startPreview, since this
 * class never assigns it. startPreview gathers the output Surfaces and opens a capture session.
 * Once the session is configured, it sends a repeating preview request to all of them, and every
 * callback runs on the given Handler. ImageReader frames reach the client's StateCallback, as do
 * session and request failures, which report error code -1. close tears down the session, the
 * device and the reader, in that order.
 */
package com.brisato.service;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * One camera of the dual-camera pair, opened with android.hardware.camera2.
 */
public class BrisatoCamera2Device {

    public enum CAMERA_ID {
        DUAL_LEFT, DUAL_RIGHT
    }

    /**
     * What a dual-camera client hears of each camera.
     */
    public static abstract class StateCallback {
        public abstract void onCameraOpened(BrisatoCamera2Device camera);

        public abstract void onCameraClosed(BrisatoCamera2Device camera);

        public abstract void onCameraError(BrisatoCamera2Device camera, int errorCode);

        public abstract void onCameraFrameRev(BrisatoCamera2Device camera, ImageReader imageReader);
    }

    private final CAMERA_ID cameraId;
    /**
     * Package-visible and assigned outside this class; startPreview needs it non-null.
     */
    CameraDevice cameraDevice;
    private final StateCallback callback;
    private final Handler handler;
    private ImageReader imageReader;
    /**
     * Set only once the session is configured; close ends it if present.
     */
    private CameraCaptureSession session;

    BrisatoCamera2Device(CAMERA_ID cameraId, StateCallback callback, Handler handler) {
        this.cameraId = cameraId;
        this.callback = callback;
        this.handler = handler;
    }

    public CAMERA_ID getCameraId() {
        return cameraId;
    }

    /**
     * Starts a repeating preview into the texture, when given, and into an ImageReader whose frames
     * go to onCameraFrameRev, when withReader is true.
     */
    public void startPreview(SurfaceTexture surfaceTexture, int width, int height, int imageFormat, boolean withReader) {
        // final so the session callback can add the same Surfaces as request targets; a request
        // may target only Surfaces the session was created with.
        final List<Surface> targets = new ArrayList<Surface>();
        if (surfaceTexture != null) {
            // The buffer size is set before the Surface is made, so preview frames arrive at width
            // x height.
            surfaceTexture.setDefaultBufferSize(width, height);
            targets.add(new Surface(surfaceTexture));
        }
        if (withReader) {
            // With maxImages 2, once two images are held without being closed, the reader can
            // deliver no more frames. The client must therefore close each image it acquires in
            // onCameraFrameRev.
            imageReader = ImageReader.newInstance(width, height, imageFormat, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // The reader itself is passed, so the client acquires the image from it.
                    callback.onCameraFrameRev(BrisatoCamera2Device.this, reader);
                }
            }, handler);
            targets.add(imageReader.getSurface());
        }
        try {
            cameraDevice.createCaptureSession(targets, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // Stored so close can end the repeating request.
                    session = captureSession;
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        for (Surface target : targets) {
                            builder.addTarget(target);
                        }
                        // The capture callback is null, so results are not observed; only the
                        // output Surfaces receive frames.
                        captureSession.setRepeatingRequest(builder.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        // Failures here, in session configuration and in createCaptureSession all
                        // report -1 through onCameraError, and nothing is retried.
                        callback.onCameraError(BrisatoCamera2Device.this, -1);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    callback.onCameraError(BrisatoCamera2Device.this, -1);
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            callback.onCameraError(this, -1);
        }
    }

    /**
     * The session closes first, stopping the repeating request before the device and the reader's
     * Surface go away. Each field is nulled, so a second call does nothing.
     */
    void close() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
