/*
 * Relays a handheld controller's key, touch and connection events from the NVRInteractionManager
 * singleton to Unity as "id_payload" strings. It also offers pose, battery, hand-mode and reset
 * queries that Unity can call directly. The constructor registers this object as the device, key
 * and touch listener only when the interaction SDK reports itself enabled; otherwise no callbacks
 * arrive and only the query methods act. Each callback joins its payload with underscores and
 * hands it to notifyUnityMsg, which prefixes a message id from BrisatoVRUnityActivity. Volume keys
 * also change the music stream on the UI thread of the activity's static instance.
 */
package com.brisato.lib.vr.unity;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.interaction.NVRAction;
import com.brisato.interaction.NVRCKeyEvent;
import com.brisato.interaction.NVRCTouchEvent;
import com.brisato.interaction.NVRInteractionManager;
import com.brisato.interaction.listener.NVRCDeviceListener;
import com.brisato.interaction.listener.NVRCKeyListener;
import com.brisato.interaction.listener.NVRCTouchListener;
import com.brisato.lib.vr.BrisatoVR;
import com.unity3d.player.UnityPlayer;

/**
 * Bridges controller keys, touches and connection changes from NVRInteractionManager to the Unity
 * object "BrisatoVuforia" as onHandleAndroidMsg strings.
 */
public class BrisatoInteractionSDK implements NVRCKeyListener, NVRCTouchListener
        , NVRCDeviceListener {

    /**
     * Sends "msgId_msg" to onHandleAndroidMsg of "BrisatoVuforia". Unlike the activity's method of
     * the same name, it does not check activityCreated, so it sends whenever a callback fires.
     */
    public void notifyUnityMsg(int msgId, String msg) {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:notifyUnityMsg1 = " + msg);
        UnityPlayer.UnitySendMessage("BrisatoVuforia", "onHandleAndroidMsg", String.valueOf(msgId) + "_" + msg);
    }


    public BrisatoInteractionSDK() {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:isInteractionSDKEnabled0 :" +
                NVRInteractionManager.getInstance().isInteractionSDKEnabled());
        if (NVRInteractionManager.getInstance().isInteractionSDKEnabled()) {

            BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:isInteractionSDKEnabled1 :" +
                    NVRInteractionManager.getInstance().isInteractionSDKEnabled());

            NVRInteractionManager.getInstance().setOnDeviceListener(this);

            NVRInteractionManager.getInstance().setCKeyListener(this);
            NVRInteractionManager.getInstance().setCTouchListener(this);
        }
    }

    public boolean isInteractionSDKEnabled() {

        return NVRInteractionManager.getInstance().isInteractionSDKEnabled();
    }

    public float[] getControllerPose(int handMode) {
        // handMode indexes NACTION_HAND_TYPE by ordinal, so a value outside 0..values().length-1
        // throws ArrayIndexOutOfBoundsException.
        float[] pose = NVRInteractionManager.getInstance().getControllerRotPos(NVRAction.NACTION_HAND_TYPE.values()[handMode]);
        BrisatoVR.logDebug("BRISATO_VUFORIA_SDK_LibJar:JAR = isInteractionSDKEnabled");
        return pose;
    }

    @Override
    public void onDeviceConnectState(NVRAction.NACTION_CONNECT_STATE state, NVRAction.NACTION_HAND_TYPE
            handType, String deviceName) {
        BrisatoVR.logError("X.onDeviceConnectState: " + state + ", handType=" + handType + ", deviceName=" + deviceName);
        // The payload is the state ordinal, the hand ordinal and the name; for example, ordinals 1
        // and 0 with a null name give "1017_1_0_NULL".
        final StringBuffer sb = new StringBuffer();
        sb.append(state.ordinal()).append("_");
        sb.append(handType.ordinal()).append("_");
        sb.append(deviceName == null ? "NULL" : deviceName);
        notifyUnityMsg(BrisatoVRUnityActivity.MSG_onInteractionDeviceConnectEvent, sb.toString());
    }


    @Override
    public void onCKeyDown(final int keyCode, final NVRCKeyEvent cKeyEvent) {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:onCKeyDown VR: "
                + keyCode + ", " + cKeyEvent.toString());


        final StringBuffer sb = new StringBuffer();
        // A leading 0 marks key-down and 1 (in onCKeyUp) marks key-up, so pressing
        // KEYCODE_VOLUME_UP (24) arrives as "1015_0_24".
        sb.append(0).append("_");
        sb.append(keyCode);
        notifyUnityMsg(BrisatoVRUnityActivity.MSG_onInteractionKeyEvent, sb.toString());

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume change needs the activity's audio service; with no activity instance the
            // key is still reported to Unity but the volume is left alone.
            if (BrisatoVRUnityActivity.instance != null) {

                BrisatoVRUnityActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager audio = (AudioManager) BrisatoVRUnityActivity.instance.getSystemService(Context.AUDIO_SERVICE);
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                        } else {
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                        }
                        // Reads the level after the adjustment, so the prompt shows the music
                        // level that results from this press.
                        int max = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        BrisatoRemindBox.createVolume(max);
                    }
                });
            }
        }
    }

    @Override
    public void onCKeyUp(int keyCode, NVRCKeyEvent cKeyEvent) {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:onCKeyUp VR: "
                + keyCode + ", " + cKeyEvent.toString());

        final StringBuffer sb = new StringBuffer();
        sb.append(1).append("_");
        sb.append(keyCode);
        notifyUnityMsg(BrisatoVRUnityActivity.MSG_onInteractionKeyEvent, sb.toString());
    }

    @Override
    public void onCTouchEvent(NVRCTouchEvent cTouchEvent) {
        // Any action other than ACTION_DOWN or ACTION_MOVE is logged as "Up"; the payload below
        // still carries the raw action code.
        BrisatoVR.logError("onCTouchEvent: "
                + (cTouchEvent.getAction() == MotionEvent.ACTION_DOWN ? "Down " :
                (cTouchEvent.getAction() == MotionEvent.ACTION_MOVE ? "Move " : "Up ")
        ) + cTouchEvent.toString());
        final StringBuffer sb = new StringBuffer();
        // The payload is the action code, x and y joined by underscores, with x and y appended as
        // their string forms.
        sb.append(cTouchEvent.getAction()).append("_");
        sb.append(cTouchEvent.getX()).append("_");
        sb.append(cTouchEvent.getY());
        notifyUnityMsg(BrisatoVRUnityActivity.MSG_onInteractionTouchEvent, sb.toString());


    }

    public void resetController() {
        NVRInteractionManager.getInstance().resetController();
    }

    public int getControllerBatteryLevel(int handMode) {

        // Uses the same ordinal lookup as getControllerPose, so handMode must be a valid
        // NACTION_HAND_TYPE index.
        return NVRInteractionManager.getInstance().getControllerBatteryLevel(NVRAction.NACTION_HAND_TYPE.values()[handMode]);
    }

    public int getControllerHandMode() {

        return NVRInteractionManager.getInstance().getControllerHandMode();
    }

}
