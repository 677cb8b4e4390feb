/*
 * Binds to the headset's 6DOF service and registers a callback with it while the caller is
 * resumed. The expected call order is onStart to bind, onResume and onPause to register and
 * unregister, then onStop, which pauses and unbinds. Because binding is asynchronous, a connection
 * that arrives after onResume registers the callback at that point. Remote callbacks arrive on
 * binder threads and are posted to the main handler before they reach the OnSixDofListener.
 */
package com.sixdof;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.brisato.lib.vr.BrisatoVRManager;

import ralvaren.sixdof.sdk.ISixDofListener;
import ralvaren.sixdof.sdk.ISixDofService;

/**
 * Client of the headset's 6DOF service, bound by the action ACTION. Its events reach the
 * OnSixDofListener on the main handler.
 */
public class SixDofService {
    public static final String ACTION = "ralvaren.sixdof.sdk.SixDofService";
    private static final String TAG = "SixDofService";

    public interface OnSixDofListener {
        void onSixDofEvent(int type, SixDofEvent event);

        void onSixDofDevice(int state, int type);

        void onSixDofService(boolean flag);
    }

    private final Context context;
    /**
     * Optional; when null, each post builds a handler on the main looper.
     */
    private Handler mainHandler;
    /**
     * Returned to the remote service through getFeature, so set it before registering.
     */
    private int feature;
    private OnSixDofListener listener;
    private ISixDofService service;
    private boolean bound;
    private boolean resumed;

    private final ISixDofListener.Stub sixDofListener = new ISixDofListener.Stub() {
        @Override
        public boolean isSdkEnable() {
            return true;
        }

        @Override
        public void onSixDofEvent(final Bundle args) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a listener cleared in the
                    // meantime drops the event.
                    if (listener != null) listener.onSixDofEvent(args.getInt("type"), new SixDofEvent(args));
                }
            });
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public void onSixDofDevice(final int type, final int state) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The remote passes type then state; the listener receives state then type.
                    if (listener != null) listener.onSixDofDevice(state, type);
                }
            });
        }

        @Override
        public int getFeature() {
            return feature;
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ISixDofService.Stub.asInterface(binder);
            // Covers the case where onResume ran before the connection existed and register found
            // no service.
            if (resumed) register();
            if (listener != null) listener.onSixDofService(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Registration is lost with the connection; the next onServiceConnected registers
            // again if still resumed.
            service = null;
            if (listener != null) listener.onSixDofService(false);
        }
    };

    SixDofService(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public void setSixDofListener(OnSixDofListener listener) {
        this.listener = listener;
    }

    public void onStart() {
        Intent intent = BrisatoVRManager.createExplicitFromImplicitIntent(context, new Intent(ACTION), false);
        // A null intent counts as not bound, as does a refused bind.
        bound = intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) Log.e(TAG, "6DOF service not found");
    }

    public void onStop() {
        // Unregisters while still bound, before unbinding.
        onPause();
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared here because unbinding does not call onServiceDisconnected.
        service = null;
    }

    public void onResume() {
        resumed = true;
        register();
    }

    public void onPause() {
        resumed = false;
        if (service != null) {
            try {
                // Remote failures are logged, never thrown to the caller.
                service.unregisterListener(sixDofListener);
            } catch (RemoteException e) {
                Log.e(TAG, "unregisterListener failed", e);
            }
        }
    }

    private void register() {
        if (service != null) {
            try {
                service.registerListener(sixDofListener);
            } catch (RemoteException e) {
                Log.e(TAG, "registerListener failed", e);
            }
        }
    }

    public void reset() {
        if (service != null) {
            try {
                service.reset();
            } catch (RemoteException e) {
                Log.e(TAG, "reset failed", e);
            }
        }
    }

    public boolean isRotationEnable() {
        try {
            // False when not connected or when the remote call fails.
            return service != null && service.isRotationEnable();
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isSixDofConn() {
        try {
            return service != null && service.isSixDofConn();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Moves remote callbacks off the binder thread onto the main thread.
     */
    private void post(Runnable runnable) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(runnable);
    }
}
