/*
 * Connects a controller interaction manager to Unity in both directions. The constructor registers
 * this object as the manager singleton's device, key and touch listener, but only when the
 * interaction SDK reports itself enabled. Each callback then flattens its event into an
 * underscore-joined string and hands it to notifyUnityMsg, which prefixes a message id and sends
 * the result to the viewer main object. The remaining public methods are pass-throughs that Unity
 * calls to read pose, battery, hand mode and model configuration. mControllerType is the only
 * state, and it is recomputed from the device list before every connect message.
 */
package com.brisato.lib.xr.unity;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.brisato.api.ControllerConfig;
import com.brisato.interaction.NVRAction;
import com.brisato.interaction.NVRActionDevice;
import com.brisato.interaction.NVRCKeyEvent;
import com.brisato.interaction.NVRCTouchEvent;
import com.brisato.interaction.NVRInteractionManager;
import com.brisato.interaction.listener.NVRCDeviceListener;
import com.brisato.interaction.listener.NVRCKeyListener;
import com.brisato.interaction.listener.NVRCTouchListener;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.unity.BrisatoRemindBox;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class BrisatoInteractionSDK implements NVRCKeyListener,NVRCTouchListener, NVRCDeviceListener {

    /**
     * Unity gets msgId and msg joined by "_" in onHandleAndroidMsg. For example, key 24 going down
     * with type 1 arrives as "1015_0_24_1".
     */
    public void notifyUnityMsg(int msgId,String msg) {
        BrisatoVR.logError("JARNIBIRU_VUFORIA_SDK_LibJar:notifyUnityMsg3 = " + msg);
        // UnitySendMessage carries a single string, so the id travels as the first '_'-separated
        // field and the Unity side has to split the text to get it back.
        UnityPlayer.UnitySendMessage(BrisatoXRUnityActivity.UNITY_VIEWER_MAIN_NAME, "onHandleAndroidMsg", String.valueOf(msgId) + "_" + msg);
    }
    public BrisatoInteractionSDK(){
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:isInteractionSDKEnabled0 :" + NVRInteractionManager.getInstance().isInteractionSDKEnabled());
        // Registration happens only here, so if the SDK is disabled when this object is built, no
        // key, touch or device callbacks reach it later.
        if (NVRInteractionManager.getInstance().isInteractionSDKEnabled()) {
            BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:isInteractionSDKEnabled1 :" + NVRInteractionManager.getInstance().isInteractionSDKEnabled());
            NVRInteractionManager.getInstance().setOnDeviceListener(this);
            NVRInteractionManager.getInstance().setCKeyListener(this);
            NVRInteractionManager.getInstance().setCTouchListener(this);
        }
        BrisatoVR.logError("isInteractionSDKEnabled :" + NVRInteractionManager.getInstance().isInteractionSDKEnabled());
    }

    public boolean isInteractionSDKEnabled(){
        return NVRInteractionManager.getInstance().isInteractionSDKEnabled();
    }
    public float[] getControllerPose(int handType){
        // handType is used as an index into the enum's constants, so Unity must send the ordinal.
        // A value outside 0..values().length-1 throws ArrayIndexOutOfBoundsException, and
        // getControllerBatteryLevel behaves the same way.
        float[] res = NVRInteractionManager.getInstance().getControllerRotPos(NVRAction.NACTION_HAND_TYPE.values()[handType]);
        return res;
    }

    /**
     * Package-private and shared between updateControllerMode and onDeviceConnectState; it stays
     * CONTROL_NONE until the first device callback.
     */
    NVRAction.NACTION_CONTROLLER_TYPE mControllerType = NVRAction.NACTION_CONTROLLER_TYPE.CONTROL_NONE;
    private void updateControllerMode(){
        mControllerType = NVRAction.NACTION_CONTROLLER_TYPE.CONTROL_NONE;
        List<NVRActionDevice> deviceList = NVRInteractionManager.getInstance().getDeviceList();
        // Only left- or right-hand devices in CONNECT state count, and the last such device in
        // list order wins. With both hands connected the later entry's type is kept, and with none
        // connected or an empty list the reset value CONTROL_NONE remains.
        for (NVRActionDevice device : deviceList) {
            if ((device.pos == NVRAction.NACTION_HAND_TYPE.HAND_LEFT.ordinal() ||
                    device.pos == NVRAction.NACTION_HAND_TYPE.HAND_RIGHT.ordinal())) {
                if (device.state == NVRAction.NACTION_CONNECT_STATE.CONNECT.ordinal()) {
                    mControllerType = device.controllerType;
                }
            }
        }
    }

    @Override
    public void onDeviceConnectState(NVRAction.NACTION_CONNECT_STATE state, NVRAction.NACTION_HAND_TYPE handType, String deviceName) {
        BrisatoVR.logError("X.onDeviceConnectState: " + state + ", handType=" + handType + ", deviceName=" + deviceName);
        StringBuffer msg = new StringBuffer();
        // Refreshed before the message is built so that the trailing field reflects the device
        // list as it stands at this callback. For example, state ordinal 1, hand ordinal 0, no
        // device name and controller type ordinal 2 give "1_0_NULL_2".
        updateControllerMode();

        msg.append(state.ordinal()).append("_");
        msg.append(handType.ordinal()).append("_");
        msg.append(deviceName == null ? "NULL" : deviceName).append("_");
        msg.append(String.valueOf(mControllerType.ordinal()));

        notifyUnityMsg(BrisatoXRUnityActivity.MSG_onInteractionDeviceConnectEvent, msg.toString());
    }

    @Override
    public void onCKeyDown(final int keyCode, NVRCKeyEvent cKeyEvent) {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:onCKeyDown XR: " + keyCode + ", " + cKeyEvent.toString());
        StringBuffer msg = new StringBuffer();
        // A leading 0 marks key down and onCKeyUp sends 1, so key 24 of type 1 becomes "0_24_1".
        msg.append(0).append("_");
        msg.append(keyCode).append("_");
        msg.append(cKeyEvent.getType());
        notifyUnityMsg(BrisatoXRUnityActivity.MSG_onInteractionKeyEvent, msg.toString());
        // Volume keys are still reported to Unity above; here they also change the device volume.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            if(BrisatoXRUnityActivity.instance!=null){
                // The adjustment and the remind box are posted to the UI thread instead of running
                // on the thread that delivered the key callback.
                BrisatoXRUnityActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager mAudioManager = (AudioManager) BrisatoXRUnityActivity.instance.getSystemService(Context.AUDIO_SERVICE);
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            // Flag 0 adjusts by one step without the system volume panel, and the
                            // resulting STREAM_MUSIC level is then passed to
                            // BrisatoRemindBox.createVolume.
                            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                        } else {
                            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                        }
                        int mediaVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        BrisatoRemindBox.createVolume(mediaVol);
                    }
                });
            }
        }
    }

    @Override
    public void onCKeyUp(int keyCode, NVRCKeyEvent cKeyEvent) {
        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:onCKeyUp XR : " + keyCode + ", " + cKeyEvent.toString());
        StringBuffer msg = new StringBuffer();
        msg.append(1).append("_");
        msg.append(keyCode).append("_");
        msg.append(cKeyEvent.getType());
        notifyUnityMsg(BrisatoXRUnityActivity.MSG_onInteractionKeyEvent, msg.toString());
    }

    @Override
    public void onCTouchEvent(NVRCTouchEvent cTouchEvent) {
        StringBuffer msg = new StringBuffer();
        // Touch messages have the form action_x_y_type, with each value in its default string
        // form.
        msg.append(cTouchEvent.getAction()).append("_");
        msg.append(cTouchEvent.getX()).append("_");
        msg.append(cTouchEvent.getY()).append("_");
        msg.append(cTouchEvent.getType());
        notifyUnityMsg(BrisatoXRUnityActivity.MSG_onInteractionTouchEvent, msg.toString());
    }

    public void resetController(){
        NVRInteractionManager.getInstance().resetController();
    }

    public int getControllerBatteryLevel(int handType){
        return NVRInteractionManager.getInstance().getControllerBatteryLevel(NVRAction.NACTION_HAND_TYPE.values()[handType]);
    }

    public int getControllerHandMode(){
        return NVRInteractionManager.getInstance().getControllerHandMode();
    }

    public int getControllerDeviceType(){
        return NVRInteractionManager.getInstance().getControllerDeviceType();
    }

    public int getControllerModeType(){
        // The enum is sent as its ordinal so that Unity receives a plain int.
        return NVRInteractionManager.getInstance().getControllerModeType().ordinal();
    }

    public boolean isSupportControllerModel(){
        return NVRInteractionManager.getInstance().isSupportControllerModel();
    }

    public String getControllerModelConfig(){
        ControllerConfig mControllerConfig = NVRInteractionManager.getInstance().getControllerModelConfig(ControllerConfig.CONFIG_TYPE_UNITY);
        // If there is no configuration of the Unity type the method returns null; otherwise it
        // returns the raw sourceString unparsed.
        if( mControllerConfig == null  ){
            return null;
        }else {
            return mControllerConfig.sourceString;
        }
    }

    public boolean isSptModelConfigV2(){
        // This call and the next two always ask for the Unity configuration type.
        return NVRInteractionManager.getInstance().isSptModelConfigV2(ControllerConfig.CONFIG_TYPE_UNITY);
    }

    public boolean isV2ModelParameterConfigured(){
        return NVRInteractionManager.getInstance().isV2ModelParameterConfigured(ControllerConfig.CONFIG_TYPE_UNITY);
    }

    public String getModelConfigV2KeyListStr(){
        return NVRInteractionManager.getInstance().getModelConfigV2KeyListStr(ControllerConfig.CONFIG_TYPE_UNITY);
    }

    public void st_debug(String msg){
        Log.i("ANDROIDNIBIRU_VUFORIA_SDK_LibJar", "st_debug=" + msg);
    }
}
