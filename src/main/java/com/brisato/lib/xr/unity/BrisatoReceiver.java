/*
 * Receives system broadcasts and turns three actions into effects inside the Unity app. A
 * head-tracking reset becomes a Unity message, while the low battery and power actions open remind
 * boxes. Every broadcast is dropped until BrisatoXRUnityActivity.activityCreated is true.
 */
package com.brisato.lib.xr.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brisato.lib.vr.unity.BrisatoRemindBox;
import com.unity3d.player.UnityPlayer;

public class BrisatoReceiver extends BroadcastReceiver {
    public static final String RESET_HEADTRACK_ACTION = "com.brisato.vr.sdk.action.reset";
    public static final String ACTION_LOWBATTERY = "com.nvr.action.ACTION_LOWBATTERY";
    public static final String ACTION_POWER = "com.nvr.action.ACTION_POWER";

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("onReceive--------------------" + intent.getAction() + "------action");
        // Returning early keeps UnitySendMessage and the remind boxes from running before the
        // activity has set activityCreated.
        if(!BrisatoXRUnityActivity.activityCreated){
            return;
        }
        // The three checks are separate ifs, but an intent has one action, so at most one branch
        // runs.
        if (TextUtils.equals(RESET_HEADTRACK_ACTION, intent.getAction())) {
            // Reset goes to the service object once BrisatoVRUnityService is inited, and otherwise
            // to the viewer main object.
            if (BrisatoVRUnityService.inited) {
                UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onNVRReset", "ResetHeadTracker");
            } else {
                UnityPlayer.UnitySendMessage(BrisatoXRUnityActivity.UNITY_VIEWER_MAIN_NAME, "ResetHeadTrackerFromAndroid", "ResetHeadTracker");
            }
        }
        if(TextUtils.equals(ACTION_LOWBATTERY, intent.getAction())){
            BrisatoRemindBox.createElectricity();
        }
        if(TextUtils.equals(ACTION_POWER, intent.getAction())){
            BrisatoRemindBox.createCloseBox();
        }
    }



}
