/*
 * Opens a left and a right camera through camera2 and wraps each in a BrisatoCamera2Device. Both
 * devices share the caller's StateCallback and a main-looper handler, so every open, close and
 * error report reaches the callback on the main thread. Each device is kept in a list from the
 * moment its open is requested. stopService closes them all and empties the list.
 */
package com.brisato.service;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the dual cameras with android.hardware.camera2.
 */
public class BrisatoCamera2Service extends BrisatoService {
    /**
     * Holds every device whose open was requested, whether or not the open succeeded.
     */
    private final List<BrisatoCamera2Device> devices = new CopyOnWriteArrayList<BrisatoCamera2Device>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    BrisatoCamera2Service(Context context) {
        super(context);
    }

    /**
     * Requests the left camera, then the right, without waiting between them; each reports to the
     * callback on its own, so the two opens may finish in either order.
     */
    public void openDualCamera2(String leftCameraId, String rightCameraId, BrisatoCamera2Device.StateCallback callback) {
        open(leftCameraId, BrisatoCamera2Device.CAMERA_ID.DUAL_LEFT, callback);
        open(rightCameraId, BrisatoCamera2Device.CAMERA_ID.DUAL_RIGHT, callback);
    }

    private void open(String id, BrisatoCamera2Device.CAMERA_ID cameraId, final BrisatoCamera2Device.StateCallback callback) {
        final BrisatoCamera2Device device = new BrisatoCamera2Device(cameraId, callback, handler);
        // Added before openCamera so that stopService closes it even if onOpened has not arrived
        // yet.
        devices.add(device);
        try {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Stored before the callback runs so that the callback can use the opened
                    // device.
                    device.cameraDevice = camera;
                    callback.onCameraOpened(device);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    callback.onCameraClosed(device);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    callback.onCameraError(device, error);
                }
            }, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            // Exceptions thrown by openCamera itself are reported as error -1, apart from the
            // codes that onError passes.
            callback.onCameraError(device, -1);
        }
    }

    @Override
    protected void stopService() {
        super.stopService();
        for (BrisatoCamera2Device device : devices) {
            device.close();
        }
        devices.clear();
    }
}
