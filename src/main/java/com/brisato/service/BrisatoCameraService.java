/*
 * Opens legacy cameras synchronously and keeps each opened device in a map keyed by camera id.
 * Each open attempt is announced through the event manager rather than by a return value.
 * getCameraDevice looks a device up by the tag carried in that event, and stopService closes them
 * all.
 */
package com.brisato.service;

import android.content.Context;
import android.hardware.Camera;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.listener.NVRCameraStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens android.hardware.Camera devices for the SDK. An opened camera is tagged with its id.
 */
public class BrisatoCameraService extends BrisatoService {
    private final Map<Integer, BrisatoCameraDevice> devices = new HashMap<Integer, BrisatoCameraDevice>();

    BrisatoCameraService(Context context) {
        super(context);
    }

    /**
     * Idle when the camera can be opened now, busy when another client holds it.
     */
    public void getCameraStatus(int cameraId, NVRCameraStatusListener listener) {
        // A camera this service already holds is reported busy without probing it.
        if (devices.containsKey(cameraId)) {
            listener.cameraBusy();
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened, for example
            // when another client holds it; on success the camera is released at once, so the
            // probe leaves it free.
            Camera probe = Camera.open(cameraId);
            probe.release();
        } catch (RuntimeException e) {
            listener.cameraBusy();
            return;
        }
        listener.cameraIdle();
    }

    /**
     * Opens the camera and dispatches "e_co" with its tag, or a negative tag when it fails.
     */
    public void openCameraAsync(int cameraId) {
        // Dispatched whether or not the open succeeds; listeners read the tag, e.g. 1 after
        // opening camera 1, or -1 after a failure.
        BrisatoEvent event = new BrisatoEvent("e_co");
        try {
            Camera camera = Camera.open(cameraId);
            BrisatoCameraDevice device = new BrisatoCameraDevice(cameraId, this, camera);
            device.setTag(cameraId);
            devices.put(cameraId, device);
            event.setTag(cameraId);
        } catch (RuntimeException e) {
            event.setTag(-1);
        }
        BrisatoEventManager.getInstance().dispatchEvent(event);
    }

    /**
     * Returns null for a tag with no open device, including -1.
     */
    public BrisatoCameraDevice getCameraDevice(int tag) {
        return devices.get(tag);
    }

    @Override
    protected void stopService() {
        super.stopService();
        // Every held device is closed before the map is emptied.
        for (BrisatoCameraDevice device : devices.values()) {
            device.close();
        }
        devices.clear();
    }
}
