/*
 * Forwards the recogniser's gesture and hover events to registered listeners, gated twice. The
 * recogniser listener is registered only while the service is both available and resumed, and
 * events are passed on only while enable is true. Verification success and onResume both try to
 * register; onPause and readyToExit unregister. readyToInit and readyToExit switch enable on and
 * off, and setEnableGesture can change it in between.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralvaren.gesture.sdk.GestureEvent2;
import ralvaren.gesture.sdk.GestureRecognizer;
import ralvaren.gesture.sdk.HoverEvent;

/**
 * Gesture recognition, a gated plugin service. The recogniser is the vendor gesture SDK's: while
 * the service is available and resumed it is registered with it, and hands its gesture and hover
 * events to the listener calls while recognition is on.
 */
public class BrisatoGestureService extends BrisatoBaseVerifyService {

    public interface IBrisatoGestureListener {
        boolean onGestureEvent(GestureEvent2 gestureEvent);

        boolean onHoverEvent(HoverEvent hoverEvent);
    }

    final List<IBrisatoGestureListener> gestureListeners = new CopyOnWriteArrayList<IBrisatoGestureListener>();
    /**
     * Volatile so that a value written by setEnableGesture is seen by the recogniser callbacks,
     * whatever thread they run on.
     */
    private volatile boolean enable = false;
    boolean resumed;
    private final GestureRecognizer.Listener recognizerListener = new GestureRecognizer.Listener() {
        @Override
        public void onGestureEvent(GestureEvent2 event) {
            // Events that arrive while recognition is off are dropped, not queued.
            if (!enable) return;
            for (IBrisatoGestureListener listener : gestureListeners) {
                // The boolean result is ignored; every listener receives every event.
                listener.onGestureEvent(event);
            }
        }

        @Override
        public void onHoverEvent(HoverEvent event) {
            if (!enable) return;
            for (IBrisatoGestureListener listener : gestureListeners) {
                listener.onHoverEvent(event);
            }
        }
    };

    BrisatoGestureService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getGesturePluginId();
    }

    @Override
    void verifyResult(int res) {
        super.verifyResult(res);
        // Registration also needs resumed; if the activity is not yet resumed, onResume registers
        // later.
        if (available) {
            notifyReady();
            register();
        }
    }

    @Override
    boolean readyToInit() {
        // Enable is set before the base class decides, so it is true even when super returns
        // false.
        enable = true;
        return super.readyToInit();
    }

    @Override
    void readyToExit() {
        // Unregistered first so that no events arrive while the base class exits.
        GestureRecognizer.unregister(recognizerListener);
        super.readyToExit();
        enable = false;
    }

    public void registerBrisatoGestureListener(IBrisatoGestureListener listener) {
        // A listener already present is not added twice.
        if (!gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void unregisterBrisatoGestureListener(IBrisatoGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void onResume() {
        resumed = true;
        register();
    }

    public void onPause() {
        resumed = false;
        GestureRecognizer.unregister(recognizerListener);
    }

    private void register() {
        if (available && resumed) {
            GestureRecognizer.register(recognizerListener);
        }
    }

    /**
     * Whether the service runs, that is it is available; recognition itself may be off.
     */
    public boolean isEnable() {
        // Reports availability, not the enable flag, so it can be true while recognition is
        // switched off.
        return available;
    }

    /**
     * Turns recognition off and on.
     */
    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }
}
