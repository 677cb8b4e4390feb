/*
 * startService asks the BrisatoPluginManager singleton whether this plugin id is granted and
 * supported, then passes the outcome to verifyResult. On success verifyResult makes the service
 * available and runs readyToInit; otherwise it tells every error listener why the service was
 * refused. verified and available are kept, so listeners added later still hear a refusal.
 * stopService runs readyToExit only when the service had become available.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin gate: a service runs only when BrisatoPluginManager has its plugin id declared,
 * supported, verified and granted by the server.
 */
public abstract class BrisatoBaseVerifyService extends BrisatoService {

    public interface IServiceErrorListener {
        void onServiceReady(BrisatoService.TYPE serviceType, boolean isOK);

        void onKeyStoreException();

        void onServerVerifyFailed();
    }

    Context mContext;
    boolean available = false;
    boolean serviceConnected = false;
    int onServiceReady = 0;
    List<IServiceErrorListener> mServiceErrorListener = new CopyOnWriteArrayList<IServiceErrorListener>();
    private boolean verified = false;

    BrisatoBaseVerifyService(Context context) {
        super(context);
        mContext = context;
    }

    public abstract int getVerifyPluginId();

    /**
     * Runs once the gate lets the service start; the plugin's own start-up.
     */
    boolean readyToInit() {
        // Subclasses override this. Returning false turns a passed check into a refusal.
        serviceConnected = true;
        return true;
    }

    void readyToExit() {
        serviceConnected = false;
    }

    @Override
    void startService() {
        BrisatoPluginManager pm = BrisatoPluginManager.getInstance();
        int pluginId = getVerifyPluginId();
        boolean ok = pm.isGrantedPluginId(pluginId) && pm.isSupportPluginId(pluginId);
        // 0 means pass. On failure the manager's status is used when nonzero, else -1, so a
        // refusal never reads as 0.
        verifyResult(ok ? 0 : pm.getVerifyStatus() != 0 ? pm.getVerifyStatus() : -1);
    }

    /**
     * 0 makes the service available and runs readyToInit; anything else leaves it unavailable and
     * tells the listeners.
     */
    void verifyResult(int res) {
        verified = true;
        available = res == 0;
        // If readyToInit returns false, available becomes false and the listeners hear a refusal,
        // as for a failed check.
        if (available) {
            available = readyToInit();
        }
        if (!available) {
            for (IServiceErrorListener listener : mServiceErrorListener) {
                notifyRefused(listener);
            }
        }
    }

    /**
     * Tells the error listeners that the service is ready.
     */
    void notifyReady() {
        for (IServiceErrorListener listener : mServiceErrorListener) {
            listener.onServiceReady(type, true);
        }
    }

    private void notifyRefused(IServiceErrorListener listener) {
        BrisatoPluginManager pm = BrisatoPluginManager.getInstance();
        // A keystore failure is reported ahead of a server failure. When the keystore passes and
        // the status is 0, only onServiceReady(false) is sent.
        if (!pm.isProKeyStore()) {
            listener.onKeyStoreException();
        } else if (pm.getVerifyStatus() != 0) {
            listener.onServerVerifyFailed();
        }
        listener.onServiceReady(type, false);
    }

    /**
     * Adds a listener; one added after a refusal hears it at once. Null removes every listener.
     */
    public void setServiceErrorListener(IServiceErrorListener listener) {
        if (listener == null) {
            mServiceErrorListener.clear();
            return;
        }
        if (!mServiceErrorListener.contains(listener)) {
            mServiceErrorListener.add(listener);
            // A listener added before startService, or after a success, hears nothing here.
            if (verified && !available) {
                notifyRefused(listener);
            }
        }
    }

    public boolean isServiceConnected() {
        return serviceConnected;
    }

    @Override
    protected void stopService() {
        super.stopService();
        if (available) {
            readyToExit();
        }
        // Cleared after readyToExit, so the service must pass startService again before it is
        // available.
        available = false;
        serviceConnected = false;
    }
}
