/*
 * Static helpers that Unity calls to send system broadcasts through UnityPlayer.currentActivity
 * for VR mode, shutdown and reboot. The class also holds the inited flag and the UNITY_VR_OBJ
 * name, which the activity and BrisatoReceiver read to choose a target.
 */
package com.brisato.lib.vr.unity;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BrisatoVRUnityService {
    /**
     * When true, reset and volume messages go to UNITY_VR_OBJ instead of "BrisatoVuforia".
     */
    public static boolean inited = false;
    public static String UNITY_VR_OBJ = "brisato_vr_obj";

    public static void setSystemVRMode(int isVR) {
        Log.d("ccc", "setSystemVRMode : " + isVR);
        String ACTION_TRACKER_SWITCHVR = "com.brisato.vr.sdk.action.switchvr";
        Intent i = new Intent(ACTION_TRACKER_SWITCHVR);
        // Only 1 sets vr_mode true; 0 and any other value send false.
        i.putExtra("vr_mode", isVR == 1);
        if (UnityPlayer.currentActivity == null) {
            Log.e("ccc", "setSystemVRMode Error : UnityPlayer.currentActivity is null !!!");
            return;
        }
        UnityPlayer.currentActivity.sendBroadcast(i);
    }

    public static void log(String msg) {
        Log.d("ccc", "BrisatoVRUnityService.log->" + msg);
    }

    private static final String ACTION_SHUTDOWN = "com.nvr.action.ACTION_SHUTDOWN";
    private static final String ACTION_REBOOT = "com.nvr.action.ACTION_REBOOT";
    /**
     * Each helper sends a bare action intent with no extras.
     */
    public static void shutdownBroadcast(){
        Intent i = new Intent(ACTION_SHUTDOWN);
        UnityPlayer.currentActivity.sendBroadcast(i);
    }
    public static void rebootBroadcast(){
        Intent i = new Intent(ACTION_REBOOT);
        UnityPlayer.currentActivity.sendBroadcast(i);
    }
}
