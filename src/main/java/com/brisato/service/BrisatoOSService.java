/*
 * Reaches the headset OS through its VR manager. The readiness listeners and the channel code
 * depend on whether that manager is found for the service's context. Permission requests and
 * activity results are relayed as events through the event manager, for other parts of the SDK to
 * handle.
 */
package com.brisato.service;

import android.app.IBrisatoVRManager;
import android.content.Context;
import android.content.Intent;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.BrisatoVRService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The headset OS's services: its APIs, channel code and permission requests.
 */
public class BrisatoOSService extends BrisatoService {

    public interface IServerApiReadyListener {
        void onServerApiReady(boolean isReady);
    }

    public interface ISysSleepApiReadyListener {
        void onSysSleepApiReady(boolean isReady);
    }

    /**
     * These lists only prevent duplicate adds and allow removal; each listener is told about
     * readiness once, when it is added.
     */
    private final List<IServerApiReadyListener> serverApiReadyListeners = new CopyOnWriteArrayList<IServerApiReadyListener>();
    private final List<ISysSleepApiReadyListener> sysSleepApiReadyListeners = new CopyOnWriteArrayList<ISysSleepApiReadyListener>();

    BrisatoOSService(Context context) {
        super(context);
    }

    /**
     * The OS's APIs are ready when its VR manager is there; a new listener hears that at once.
     */
    public void addServerApiReadyListener(IServerApiReadyListener listener) {
        if (!serverApiReadyListeners.contains(listener)) {
            serverApiReadyListeners.add(listener);
            // The manager is looked up on every add, so a later listener may hear a different
            // answer than an earlier one.
            listener.onServerApiReady(BrisatoVRService.getBrisatoVRManager(getContext()) != null);
        }
    }

    public void removeServerApiReadyListener(IServerApiReadyListener listener) {
        serverApiReadyListeners.remove(listener);
    }

    public void addSysSleepApiReadyListener(ISysSleepApiReadyListener listener) {
        if (!sysSleepApiReadyListeners.contains(listener)) {
            sysSleepApiReadyListeners.add(listener);
            // Sleep API readiness uses the same check as the server API: whether the VR manager is
            // present.
            listener.onSysSleepApiReady(BrisatoVRService.getBrisatoVRManager(getContext()) != null);
        }
    }

    public void removeSysSleepApiReadyListener(ISysSleepApiReadyListener listener) {
        sysSleepApiReadyListeners.remove(listener);
    }

    public String getChannelCode() {
        IBrisatoVRManager manager = BrisatoVRService.getBrisatoVRManager(getContext());
        // Null when the VR manager is absent, that is, when not running on the headset OS.
        return manager == null ? null : manager.getChannelCode();
    }

    /**
     * The activities turn the "e_rps" event into a request for the permissions not yet granted.
     */
    public void requestPermission(String[] permissions) {
        BrisatoEvent event = new BrisatoEvent("e_rps");
        // The requested names travel under the key "names".
        event.setObjData("names", permissions);
        BrisatoEventManager.getInstance().dispatchEvent(event);
    }

    /**
     * Passes an activity result on as an "e_ar" event.
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        BrisatoEvent event = new BrisatoEvent("e_ar");
        // The request code is carried as the tag; the result code and the intent go under their
        // own keys.
        event.setTag(requestCode);
        event.setObjData("resultCode", resultCode);
        event.setObjData("data", data);
        BrisatoEventManager.getInstance().dispatchEvent(event);
    }
}
