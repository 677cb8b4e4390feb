/*
 * Base for an external 6DOF source. It keeps the mode type and a list of position listeners, and
 * leaves connection checks and the delivery of position and rotation data to subclasses. Its
 * start-up goes through the plugin check of BrisatoBaseVerifyService.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.BrisatoVRService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 6DOF tracking from an external device. Mode type: 0 none, 1 rotation, 2 position, 3 both.
 */
public abstract class Brisato6DOFService extends BrisatoBaseVerifyService {

    public interface IBrisato6DOFListener {
        void onHeadPosition(float[] position);
    }

    long lastSixDofEventTime = 0;
    /**
     * Copy-on-write, so listeners can be added or removed while a subclass iterates the list
     * during delivery; registering skips duplicates.
     */
    List<IBrisato6DOFListener> mBrisato6DOFListenerList = new CopyOnWriteArrayList<IBrisato6DOFListener>();
    BrisatoVRService brisatoVRService;
    private int modeType = 0;

    public Brisato6DOFService(Context context) {
        super(context);
    }

    public void registerBrisato6DOFListener(IBrisato6DOFListener listener) {
        if (!mBrisato6DOFListenerList.contains(listener)) {
            mBrisato6DOFListenerList.add(listener);
        }
    }

    public void unregisterBrisato6DOFListener(IBrisato6DOFListener listener) {
        mBrisato6DOFListenerList.remove(listener);
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public boolean hasRotationMode() {
        // Modes 1 and 3 carry rotation; mode 2 is position only.
        return modeType == 1 || modeType == 3;
    }

    public void destroy() {
        // Resets the mode to 0, no tracking, and drops the service reference. Registered listeners
        // stay.
        modeType = 0;
        brisatoVRService = null;
    }

    public abstract boolean isDeviceConnected();

    public abstract void notifyPositionData(float x, float y, float z);

    public abstract void notifyRotationData(float[] headView);
}
