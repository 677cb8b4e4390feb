/*
 * Keeps one service per TYPE for the whole process, in a static EnumMap guarded by its own lock.
 * On the first request, getBrisatoService creates the right subclass, stores it, starts it and
 * returns it; later requests return that same instance. stopService removes the entry, so a later
 * request builds a fresh service.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.BrisatoVRService;

import java.util.EnumMap;
import java.util.Map;

/**
 * The registry of the SDK's services: one per type for the process, created on first request.
 */
public abstract class BrisatoService {
    /**
     * Unity receives the ordinal in "1009_<ordinal>_<0|1>", so the order must not change.
     */
    public enum TYPE {
        OS, SIX_DOF, VOICE, GESTURE, RECORD, MARKER, CAMERA, CAMERA2, SLAM
    }

    /**
     * Also serves as the lock for creation and removal, so two threads requesting the same type
     * get one instance.
     */
    private static final Map<TYPE, BrisatoService> services = new EnumMap<TYPE, BrisatoService>(TYPE.class);

    private final Context context;
    /**
     * Set by getBrisatoService after construction; stopService uses it to find its own entry.
     */
    TYPE type;

    BrisatoService(Context context) {
        this.context = context;
    }

    /**
     * With a null context an existing service is returned, or null.
     */
    public static BrisatoService getBrisatoService(TYPE type, Context context) {
        synchronized (services) {
            BrisatoService service = services.get(type);
            // An existing service is returned whatever context is passed.
            if (service != null || context == null) {
                return service;
            }
            // A service outlives any one caller, so it keeps the application context when there is
            // one and the passed context otherwise.
            Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            switch (type) {
                case OS: service = new BrisatoOSService(appContext); break;
                case SIX_DOF: service = new Brisato6DOFProService(appContext); break;
                case VOICE: service = new BrisatoVoiceService(appContext); break;
                case GESTURE: service = new BrisatoGestureService(appContext); break;
                case RECORD: service = new BrisatoRecordService(appContext); break;
                case MARKER: service = new BrisatoMarkerProService(appContext); break;
                case CAMERA: service = new BrisatoCameraService(appContext); break;
                case CAMERA2: service = new BrisatoCamera2Service(appContext); break;
                // The only type not listed, SLAM, builds the SLAM service.
                default: service = new BrisatoSLAMProService(appContext); break;
            }
            service.type = type;
            services.put(type, service);
            // Started inside the lock and after it is stored, so a re-entrant request made from
            // startService finds it.
            service.startService();
            return service;
        }
    }

    /**
     * Whether this is the headset's own OS: its VR manager is present.
     */
    public static boolean isBrisatoOS(Context context) {
        return BrisatoVRService.getBrisatoVRManager(context) != null;
    }

    public Context getContext() {
        return context;
    }

    void startService() {
    }

    /**
     * Ends this service; the next request of its type creates a new one.
     */
    protected void stopService() {
        synchronized (services) {
            // Removes the entry only if it is still this instance, so an old service that stops
            // late cannot evict its replacement.
            if (services.get(type) == this) {
                services.remove(type);
            }
        }
    }
}
