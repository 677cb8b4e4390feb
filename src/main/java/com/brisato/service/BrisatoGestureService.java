package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralvaren.gesture.sdk.GestureEvent2;
import ralvaren.gesture.sdk.HoverEvent;

/**
 * Gesture recognition, a gated plugin service. The recogniser is a device service whose events
 * arrive through the listener calls.
 */
public class BrisatoGestureService extends BrisatoBaseVerifyService {

    public interface IBrisatoGestureListener {
        boolean onGestureEvent(GestureEvent2 gestureEvent);

        boolean onHoverEvent(HoverEvent hoverEvent);
    }

    final List<IBrisatoGestureListener> gestureListeners = new CopyOnWriteArrayList<IBrisatoGestureListener>();
    private boolean enable = false;
    boolean resumed;

    BrisatoGestureService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getGesturePluginId();
    }

    @Override
    boolean readyToInit() {
        enable = true;
        return super.readyToInit();
    }

    @Override
    void readyToExit() {
        super.readyToExit();
        enable = false;
    }

    public void registerBrisatoGestureListener(IBrisatoGestureListener listener) {
        if (!gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void unregisterBrisatoGestureListener(IBrisatoGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void onResume() {
        resumed = available;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Only an available service recognises gestures.
     */
    public boolean isEnable() {
        return available && enable;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }
}
