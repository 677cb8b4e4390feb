/*
 * Turns three broadcast actions into Unity messages: a head-tracking reset, a low-battery prompt
 * and a power prompt. Every broadcast is ignored while BrisatoVRUnityActivity.activityCreated is
 * false.
 */
package com.brisato.lib.vr.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class BrisatoReceiver extends BroadcastReceiver {

    public static final String RESET_HEADTRACK_ACTION = "com.brisato.vr.sdk.action.reset";
    public static final String ACTION_LOWBATTERY = "com.nvr.action.ACTION_LOWBATTERY";
    public static final String ACTION_POWER = "com.nvr.action.ACTION_POWER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops every broadcast while the activity's flag is false, that is, before its onCreate
        // or after its onDestroy.
        if (!BrisatoVRUnityActivity.activityCreated) {
            return;
        }
        // The reset goes to the VR object once BrisatoVRUnityService is inited, otherwise to
        // "BrisatoVuforia".
        if (TextUtils.equals(RESET_HEADTRACK_ACTION, intent.getAction())) {
            if(BrisatoVRUnityService.inited){
                UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onNVRReset", "ResetHeadTracker");
            } else {
                UnityPlayer.UnitySendMessage("BrisatoVuforia", "ResetHeadTrackerFromAndroid", "ResetHeadTracker");
            }
        }

        // The three checks are independent ifs, but an intent carries one action, so at most one
        // branch runs per broadcast.
        if (TextUtils.equals(ACTION_LOWBATTERY, intent.getAction())) {
            BrisatoRemindBox.createElectricity();
        }

        if (TextUtils.equals(ACTION_POWER, intent.getAction())) {
            BrisatoRemindBox.createCloseBox();
        }
    }
}
