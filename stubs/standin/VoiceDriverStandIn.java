package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisato.service.BrisatoVoiceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the headset's voice driver, the package com.brisato.voicedriver: it receives the
 * app's listen and stop requests, keeps the voice ids they carry, and answers each listen request
 * by broadcasting, with its id, the events it is given: begin, volume, result or error, end and
 * cancel.
 */
public class VoiceDriverStandIn extends BroadcastReceiver {
    private final List<Intent> events = new ArrayList<Intent>();
    public final List<Integer> listens = new ArrayList<Integer>();
    public final List<Integer> stops = new ArrayList<Integer>();

    /**
     * An event of the answer: value is the volume or error code, text the result or error message.
     */
    public void give(String event, int value, String text) {
        events.add(new Intent(BrisatoVoiceService.ACTION_EVENT).putExtra(BrisatoVoiceService.EXTRA_EVENT, event)
                .putExtra(BrisatoVoiceService.EXTRA_VALUE, value).putExtra(BrisatoVoiceService.EXTRA_TEXT, text));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int pid = intent.getIntExtra(BrisatoVoiceService.EXTRA_PID, -1);
        if (BrisatoVoiceService.ACTION_STOP.equals(intent.getAction())) {
            stops.add(pid);
            return;
        }
        listens.add(pid);
        for (Intent event : events) {
            context.sendBroadcast(new Intent(event).putExtra(BrisatoVoiceService.EXTRA_PID, pid));
        }
    }
}
