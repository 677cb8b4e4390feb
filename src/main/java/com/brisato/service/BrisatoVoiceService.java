/*
 * Links the voice driver to registered listeners through broadcasts. A non-null driverReceiver
 * marks that the service is listening. listen starts only when the service is available, resumed
 * and not already listening: it registers the receiver, then asks the driver to listen.
 * stopListening reverses both steps. Verification success and onResume call listen; onPause and
 * readyToExit call stopListening. Incoming events are filtered by voicePID and fanned out to every
 * listener.
 */
package com.brisato.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Voice recognition, a gated plugin service. The recogniser is the headset's voice driver, the
 * package com.brisato.voicedriver, joined by broadcasts: while the service is available and
 * resumed, it asks the driver to listen with its voice id, and the driver answers with events for
 * that id ("begin", "volume", "result", "error", "end" or "cancel", with a value and a text), which
 * reach the listener calls.
 */
public class BrisatoVoiceService extends BrisatoBaseVerifyService {

    public interface IBrisatoVoiceListener {
        void onVoiceBegin();

        void onVoiceEnd();

        boolean onVoiceFinishResult(String result);

        void onVoiceFinishError(int errorCode, String errorMsg);

        void onVoiceVolume(int volume);

        void onVoiceCancel();
    }

    public static final String DRIVER_PACKAGE = "com.brisato.voicedriver";
    /**
     * Sent to the driver with the voice id as EXTRA_PID.
     */
    public static final String ACTION_LISTEN = DRIVER_PACKAGE + ".action.LISTEN";
    public static final String ACTION_STOP = DRIVER_PACKAGE + ".action.STOP";
    /**
     * Sent by the driver with EXTRA_PID, EXTRA_EVENT, EXTRA_VALUE (volume or error code) and
     * EXTRA_TEXT (result or error message).
     */
    public static final String ACTION_EVENT = DRIVER_PACKAGE + ".action.EVENT";
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_TEXT = "text";

    final List<IBrisatoVoiceListener> voiceListeners = new CopyOnWriteArrayList<IBrisatoVoiceListener>();
    /**
     * Sent with LISTEN and STOP and compared against each incoming event, so set it before
     * listening starts. If it changes while listening, events carrying the old id are ignored, and
     * STOP is sent with the new id.
     */
    int voicePID;
    boolean resumed;
    private BroadcastReceiver driverReceiver;

    BrisatoVoiceService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getVoicePluginId();
    }

    @Override
    void verifyResult(int res) {
        super.verifyResult(res);
        if (available) {
            notifyReady();
            listen();
        }
    }

    @Override
    void readyToExit() {
        // Listening stops before the base class exits.
        stopListening();
        super.readyToExit();
    }

    public void registerBrisatoVoiceListener(IBrisatoVoiceListener listener) {
        if (!voiceListeners.contains(listener)) {
            voiceListeners.add(listener);
        }
    }

    public void unregisterBrisatoVoiceListener(IBrisatoVoiceListener listener) {
        voiceListeners.remove(listener);
    }

    public void setVoicePID(int pid) {
        voicePID = pid;
    }

    public void onResume() {
        resumed = true;
        listen();
    }

    public void onPause() {
        resumed = false;
        stopListening();
    }

    private void listen() {
        if (!available || !resumed || driverReceiver != null) {
            return;
        }
        driverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Events for other ids, or with no id at all (read as -1), are ignored.
                if (intent.getIntExtra(EXTRA_PID, -1) == voicePID) {
                    onDriverEvent(intent.getStringExtra(EXTRA_EVENT), intent.getIntExtra(EXTRA_VALUE, 0),
                            intent.getStringExtra(EXTRA_TEXT));
                }
            }
        };
        // Registered before the LISTEN broadcast so that the driver's first events are not missed.
        mContext.registerReceiver(driverReceiver, new IntentFilter(ACTION_EVENT));
        // setPackage limits the request to the driver's package.
        mContext.sendBroadcast(new Intent(ACTION_LISTEN).setPackage(DRIVER_PACKAGE).putExtra(EXTRA_PID, voicePID));
    }

    private void stopListening() {
        if (driverReceiver == null) {
            return;
        }
        // Unregistered and cleared before the STOP broadcast, so later events are not received and
        // a later listen can register again.
        mContext.unregisterReceiver(driverReceiver);
        driverReceiver = null;
        mContext.sendBroadcast(new Intent(ACTION_STOP).setPackage(DRIVER_PACKAGE).putExtra(EXTRA_PID, voicePID));
    }

    private void onDriverEvent(String event, int value, String text) {
        for (IBrisatoVoiceListener listener : voiceListeners) {
            // String.valueOf turns a missing event into "null", which falls to default instead of
            // throwing in the switch; unknown event names are ignored.
            switch (String.valueOf(event)) {
                case "begin": listener.onVoiceBegin(); break;
                case "volume": listener.onVoiceVolume(value); break;
                // The boolean result is ignored; every listener receives the result.
                case "result": listener.onVoiceFinishResult(text); break;
                case "error": listener.onVoiceFinishError(value, text); break;
                case "end": listener.onVoiceEnd(); break;
                case "cancel": listener.onVoiceCancel(); break;
                default: break;
            }
        }
    }
}
