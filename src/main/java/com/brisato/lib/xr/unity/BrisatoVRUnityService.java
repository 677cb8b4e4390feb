/*
 * Static helpers that Unity calls to send system broadcasts through UnityPlayer.currentActivity,
 * plus the inited flag and the Unity object name that BrisatoReceiver reads.
 */
package com.brisato.lib.xr.unity;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BrisatoVRUnityService {
    /**
     * Static flag read by BrisatoReceiver to pick the target of the reset message.
     */
    public static boolean inited = false;
    /**
     * Name of the Unity object that receives onNVRReset from BrisatoReceiver; it is public and
     * non-final, so it can be reassigned.
     */
    public static String UNITY_VR_OBJ = "brisato_vr_obj";
    private static final String ACTION_SHUTDOWN = "com.nvr.action.ACTION_SHUTDOWN";
    private static final String ACTION_REBOOT = "com.nvr.action.ACTION_REBOOT";
    public static void setSystemVRMode(int enable)
    {
        Log.d("ccc", "setSystemVRMode : " + enable);
        String mAction = "com.brisato.vr.sdk.action.switchvr";
        Intent mIntent = new Intent(mAction);
        // Only 1 turns VR mode on; 0 or any other value sends false.
        mIntent.putExtra("vr_mode", (enable==1));
        // Without an activity there is nothing to send the broadcast from, so the call logs and
        // returns.
        if (UnityPlayer.currentActivity == null){
            Log.e("ccc", "setSystemVRMode Error : UnityPlayer.currentActivity is null !!!");
            return;
        }
        UnityPlayer.currentActivity.sendBroadcast(mIntent);
    }

    public static void log(String msg)
    {
        Log.d("ccc", "BrisatoXRUnityService.log->" + msg + ",Thread Info :" + Thread.currentThread().toString());
    }
    
    // 关机广播
    public static void shutdownBroadcast() {
    	// The intent carries only the action and no extras; rebootBroadcast does the same.
    	Intent intent = new Intent(ACTION_SHUTDOWN);
    	UnityPlayer.currentActivity.sendBroadcast(intent);
    }
    // 重启广播
    public static void rebootBroadcast() {
    	Intent intent = new Intent(ACTION_REBOOT);
    	UnityPlayer.currentActivity.sendBroadcast(intent);
    }
}
