package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Voice recognition, a gated plugin service. The recogniser is a device service whose results
 * arrive through the listener calls.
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

    final List<IBrisatoVoiceListener> voiceListeners = new CopyOnWriteArrayList<IBrisatoVoiceListener>();
    int voicePID;
    boolean resumed;

    BrisatoVoiceService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        return BrisatoPluginManager.getInstance().getVoicePluginId();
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
        resumed = available;
    }

    public void onPause() {
        resumed = false;
    }
}
