/*
 * Hosts the Unity player and wires the VR platform services to it. onCreate sets up the VR
 * service, the OS service and the verification listener, and each event those report goes to the
 * Unity object "BrisatoVuforia" through notifyUnityMsg as "id_payload". onResume and onPause
 * mirror each other. Resume registers the broadcast receiver and the 6DOF head-position listener,
 * sets integer key 13 to 0 and turns VR mode on; pause undoes each step and sets the key to 1.
 * BrisatoInteractionSDK reads the static instance and BrisatoReceiver reads the activityCreated
 * flag, which is how those classes reach this activity. Volume keys are consumed here and echoed
 * to Unity with the new level.
 */
package com.brisato.lib.vr.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.listener.NVRVerifyListener;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.brisato.service.Brisato6DOFService;
import com.brisato.service.BrisatoBaseVerifyService;
import com.brisato.service.BrisatoOSService;
import com.brisato.service.BrisatoService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

public class BrisatoVRUnityActivity extends UnityPlayerActivity implements BrisatoBaseVerifyService.IServiceErrorListener
        , Brisato6DOFService.IBrisato6DOFListener, NVRVerifyListener {

    /**
     * Set true at the start of onCreate, even when onCreate returns early, and false in onDestroy.
     * notifyUnityMsg and BrisatoReceiver stay silent while it is false.
     */
    public static boolean activityCreated = false;

    public static final int ENGINE_UNITY = 3;
    public static String VERSION = "1.1.1_20190221";

    private static final String TAG = "ccc";

    /**
     * Assigned only after the top view is found in onCreate, and not cleared in onDestroy.
     * BrisatoInteractionSDK uses it to run volume changes on the UI thread.
     */
    public static Activity instance = null;
    SurfaceView unitySurfaceView;

    /**
     * Depth-first, pre-order search: returns the view itself if it is a SurfaceView, otherwise the
     * first SurfaceView among its children in index order, or null if the subtree has none.
     */
    private SurfaceView findSurfaceView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof SurfaceView) {
            return (SurfaceView)view;
        }
        if (view instanceof ViewGroup) {
            final int count = ((ViewGroup)view).getChildCount();
            for (int i = 0 ;i < count;i++) {
                SurfaceView r = findSurfaceView(((ViewGroup)view).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrisatoVR.clearBeforeInit();
        activityCreated = true;
        // The first child of the decor view is taken as Unity's player view. If it is missing, the
        // method returns before instance, the services and the listeners are set up.
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        ViewGroup unityPlayerView = (ViewGroup) decorView.getChildAt(0);
        if (unityPlayerView == null) {
            Log.e(TAG, "Error: Could not find top view.");
            return;
        }
        instance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The surface callback only logs lifecycle events of Unity's rendering surface and changes
        // no state.
        unitySurfaceView = findSurfaceView(unityPlayerView);
        if (unitySurfaceView != null) {
            unitySurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "unity-surfaceview-surfaceDestroyed");
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "unity-surfaceview-surfaceCreated." + Thread.currentThread().toString());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(TAG, "unity-surfaceview-surfaceChanged." + format + "," + width + "," + height);
                }
            });
        }
        //初始化NibiruVRService
        BrisatoVR.initBrisatoVRServiceForUnity(this);
        // The service is looked up again with the same engine id in onPause and onResume rather
        // than kept in a field.
        BrisatoVRService brisatoVRService = BrisatoVR.getBrisatoVRService(this,ENGINE_UNITY);
        //vr9上默认打开vrsetting调试
        if(brisatoVRService.getPlatform().isPlatformVR9()) {
            enableVrSetting();
        }
        // Key 13 is set to 4 here, then to 0 on every resume and to 1 on every pause.
        brisatoVRService.setIntKeyValue(13, 4);
        mBrisatoOService = (BrisatoOSService) BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, this);
        // This activity receives verification callbacks, which become MSG_verifySucc,
        // MSG_verifyFailed and MSG_onKeyStoreException messages.
        BrisatoPluginManager.getInstance().registerVerifyListener(this);
        // Must follow the mBrisatoOService assignment, since registration dereferences it.
        registerSysApi();
        Log.d(TAG, "Loading BrisatoVRUnityLib , Version is " + VERSION + " !");
    }

    /**
     * Appends this package's listener component to the colon-separated secure setting unless it is
     * already listed; a setting never written starts with the component alone.
     */
    private void enableVrSetting() {
        // Settings.Secure.putString needs the secure-settings write permission; a
        // SecurityException or any other failure is caught and logged, so onCreate continues.
        try {
            String key = "enabled_vr_listeners";
            ComponentName componentName = new ComponentName(this.getPackageName(),
                    "com.brisato.lib.vr.listener.NVRVrListener");
            String enabled_vr_listeners = Settings.Secure.getString(getContentResolver(), key);
            if (enabled_vr_listeners == null || !enabled_vr_listeners.contains(componentName.flattenToShortString())) {
                // For example, an unset setting becomes just the flattened component, and an
                // existing value "a/b" becomes "a/b:" followed by it.
                Settings.Secure.putString(getContentResolver(), key, enabled_vr_listeners == null
                        ? componentName.flattenToString() : enabled_vr_listeners + ":" + componentName.flattenToString());
                Log.d(TAG, "0.Settings.Secure.putString:" + key
                        + "," + enabled_vr_listeners + ":" + componentName.flattenToString());
            } else {
                Log.d(TAG, "1.Settings.Secure.putString:" + enabled_vr_listeners);
            }
        } catch (Exception e) {
            Log.d(TAG, "enableVrSetting fail!" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Volume keys return true so the framework does not also change the volume; every other key
     * falls through to UnityPlayerActivity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown : " + keyCode + ",event ：" + event.toString());
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Once BrisatoVRUnityService.inited is true, the message goes to UNITY_VR_OBJ as
            // onVolumnUp; otherwise it goes to "BrisatoVuforia" as OnVolumnUp. The two method
            // names differ in case.
            if (BrisatoVRUnityService.inited) {
                UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onVolumnUp", "");
            } else {
                UnityPlayer.UnitySendMessage("BrisatoVuforia", "OnVolumnUp", "");
            }
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            // Reads the level after the adjustment; at the top of the range ADJUST_RAISE leaves it
            // unchanged, so the same level is shown again.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            BrisatoRemindBox.createVolume(volume);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (BrisatoVRUnityService.inited) {
                UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onVolumnDown", "");
            } else {
                UnityPlayer.UnitySendMessage("BrisatoVuforia", "OnVolumnDown", "");
            }
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            BrisatoRemindBox.createVolume(volume);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp : " + keyCode + ",event ：" + event.toString());
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult->" + requestCode + "," + resultCode);

        // mBrisatoOService is null when onCreate returned early, and results are then not
        // forwarded.
        if (mBrisatoOService != null) {
            mBrisatoOService.notifyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "<VR>onPause.s");
        // Because the receiver is unregistered here, broadcasts that arrive while paused are
        // dropped; onResume registers a new receiver.
        unregisterResetReceiver();
        BrisatoVRService brisatoVRService = BrisatoVR.getBrisatoVRService(this, ENGINE_UNITY);
        if (null != brisatoVRService) {
            brisatoVRService.setIntKeyValue(13, 1);
        }
        // The 6DOF service is released here and fetched again in onResume, so head positions stop
        // while paused.
        if (m6DOFService != null) {
            m6DOFService.unregisterBrisato6DOFListener(this);
            m6DOFService = null;
        }

        super.onPause();
        Log.d(TAG, "BrisatoVRUnityActivity.onPause");
        BrisatoVR.setVrMode(this, false);
        Log.d(TAG, "<VR>onPause.e");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "<VR>onResume");
        registerResetReceiver();
        BrisatoVRService brisatoVRService = BrisatoVR.getBrisatoVRService(this, ENGINE_UNITY);
        if (null != brisatoVRService) {
            brisatoVRService.setIntKeyValue(13, 0);
        }
        // If the lookup returns null, head positions are not delivered until a later resume gets
        // the service.
        m6DOFService = (Brisato6DOFService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, this);
        if (null != m6DOFService) {
            m6DOFService.setServiceErrorListener(this);
            m6DOFService.registerBrisato6DOFListener(this);
        } else {
            Log.e(TAG, "m6DOFService null");
        }
        super.onResume();
        Log.d(TAG, "BrisatoVRUnityActivity.onResume");
        BrisatoVR.setVrMode(this, true);
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener objects that onCreate registered, then destroys the VR service
        // and the sensor before clearing activityCreated.
        unregisterSysApi();
        BrisatoVR.destroyBrisatoVRService();
        BrisatoVR.destroyNVRSensor();
        activityCreated = false;
        Log.d(TAG, "<VR>onDestroy");
        super.onDestroy();
        Log.d(TAG, "BrisatoVRUnityActivity.onDestroy");
    }

    /**
     * Same strings as BrisatoReceiver's constants; the filter is built from those.
     */
    static final String ACTION_TRACKER_RESET = "com.brisato.vr.sdk.action.reset";
    static final String ACTION_LOWBATTERY = "com.nvr.action.ACTION_LOWBATTERY";
    static final String ACTION_POWER = "com.nvr.action.ACTION_POWER";

    /**
     * Non-null exactly while registered. The null checks keep the register and unregister methods
     * from registering twice or unregistering an unregistered receiver, which would throw
     * IllegalArgumentException.
     */
    BrisatoReceiver mReceiver;
    private void registerResetReceiver() {
        if (null == mReceiver) {
            mReceiver = new BrisatoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BrisatoReceiver.RESET_HEADTRACK_ACTION);
            filter.addAction(BrisatoReceiver.ACTION_LOWBATTERY);
            filter.addAction(BrisatoReceiver.ACTION_POWER);
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterResetReceiver() {
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    BrisatoOSService mBrisatoOService;
    private AudioManager audioManager;
    private Brisato6DOFService m6DOFService;

    /**
     * These ids prefix every string sent through notifyUnityMsg; BrisatoInteractionSDK uses the
     * ids from 1015 to 1017.
     */
    public static final int MSG_verifySucc = 1000;
    public static final int MSG_verifyFailed = 1001;
    public static final int MSG_onServiceReady = 1009;
    public static final int MSG_onHeadPosition = 1010;

    public static final int MSG_onKeyStoreException = 1002;
    public static final int MSG_onServerApiReady = 1013;
    public static final int MSG_onSysSleepApiReady = 1014;

    public static final int MSG_onInteractionKeyEvent = 1015;
    public static final int MSG_onInteractionTouchEvent = 1016;
    public static final int MSG_onInteractionDeviceConnectEvent = 1017;


    private void notifyUnityMsg(int msgId){
        // A null msg is concatenated as the text "null", so MSG_verifySucc arrives in Unity as
        // "1000_null".
        notifyUnityMsg(msgId, null);
    }

    public void notifyUnityMsg(int msgId, String msg) {
        if (!activityCreated) {
            return;
        }

        BrisatoVR.logError("BRISATO_VUFORIA_SDK_LibJar:notifyUnityMsg2 = " + msg);
        UnityPlayer.UnitySendMessage("BrisatoVuforia", "onHandleAndroidMsg", String.valueOf(msgId) + "_" + msg);
    }


    /**
     * Kept in fields so unregisterSysApi can remove the same instances that registerSysApi added;
     * a fresh anonymous instance would not match them.
     */
    BrisatoOSService.IServerApiReadyListener iServerApiReadyListener = new BrisatoOSService.IServerApiReadyListener() {
        @Override
        public void onServerApiReady(boolean isReady) {
            // Readiness is sent as "1" or "0", for example "1013_1".
            notifyUnityMsg(MSG_onServerApiReady, isReady ? "1" : "0");
        }
    };

    BrisatoOSService.ISysSleepApiReadyListener iSleepApiReadyListener = new BrisatoOSService.ISysSleepApiReadyListener() {
        @Override
        public void onSysSleepApiReady(boolean isReady) {
            notifyUnityMsg(MSG_onSysSleepApiReady,isReady ? "1" : "0");
        }
    };

    void registerSysApi(){
        mBrisatoOService.addServerApiReadyListener(iServerApiReadyListener);
        mBrisatoOService.addSysSleepApiReadyListener(iSleepApiReadyListener);
    }
    void unregisterSysApi(){
        mBrisatoOService.removeServerApiReadyListener(iServerApiReadyListener);
        mBrisatoOService.removeSysSleepApiReadyListener(iSleepApiReadyListener);
    }

    /****
     * 6DOF 回调
     */
    @Override
    public void onHeadPosition(float[] pose) {
        // Flips the sign of the third component in place, so the caller's array changes too; for
        // example, {1, 2, 3} is sent as "1010_[1.0, 2.0, -3.0]".
        pose[2] = -pose[2];
        notifyUnityMsg(MSG_onHeadPosition, Arrays.toString(pose));
    }

    @Override
    public void onVerifyFailed(int errorCode) {
        notifyUnityMsg(MSG_verifyFailed, String.valueOf(errorCode));
    }

    @Override
    public void onVerifySuccess() {
        notifyUnityMsg(MSG_verifySucc);
    }

    @Override
    public void onKeyStoreException() {
        notifyUnityMsg(MSG_onKeyStoreException);
    }

    @Override
    public void onServerVerifyFailed() {
        // Only logged; Unity receives no message for a server verification failure.
        Log.e(TAG, "onServerVerifyFailed");
    }

    @Override
    public void onServiceReady(BrisatoService.TYPE serviceType, boolean isOK) {
        // Payload is "ordinal_1" or "ordinal_0", e.g. "1009_2_1"; reordering BrisatoService.TYPE
        // changes it.
        notifyUnityMsg(MSG_onServiceReady, String.valueOf(serviceType.ordinal()) + "_" + (isOK ? 1 : 0));
    }
}
