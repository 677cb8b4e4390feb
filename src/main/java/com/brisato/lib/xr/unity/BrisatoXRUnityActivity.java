/*
 * Hosts a Unity player and forwards device-service callbacks to it as strings of the form
 * "<code>_<param>". They are sent by UnityPlayer.UnitySendMessage to method onHandleAndroidMsg on
 * the object named by UNITY_VIEWER_MAIN_NAME. onCreate sets up the VR service, hooks the Unity
 * SurfaceView so that surface creation and size reach the VR service and video capture, and
 * registers verify, event and OS listeners, which onDestroy removes. onResume acquires the
 * gesture, voice, 6DOF and marker services plus a broadcast receiver, and onPause releases them,
 * so those callbacks flow only while the activity is resumed. Volume keys and voice phrases also
 * adjust volume and brightness locally.
 */
package com.brisato.lib.xr.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.listener.NVRVerifyListener;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.brisato.lib.vr.video.BrisatoVideoCapture;
import com.brisato.service.Brisato6DOFService;
import com.brisato.service.BrisatoBaseVerifyService;
import com.brisato.service.BrisatoGestureService;
import com.brisato.service.BrisatoMarkerService;
import com.brisato.service.BrisatoOSService;
import com.brisato.service.BrisatoService;
import com.brisato.service.BrisatoVoiceService;
import com.brisato.lib.vr.unity.BrisatoRemindBox;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import ralvaren.gesture.sdk.GestureEvent2;
import ralvaren.gesture.sdk.HoverEvent;

/**
 * Implements each service listener interface itself, so the activity registers as the listener
 * with every service and relays each callback to Unity through notifyUnityMsg.
 */
public class BrisatoXRUnityActivity extends UnityPlayerActivity implements BrisatoBaseVerifyService.IServiceErrorListener,
        BrisatoVoiceService.IBrisatoVoiceListener, BrisatoGestureService.IBrisatoGestureListener, NVRVerifyListener,
        Brisato6DOFService.IBrisato6DOFListener, BrisatoMarkerService.IBrisatoMarkerListener {
    /**
     * Name of the Unity GameObject that receives onHandleAndroidMsg and most key messages.
     * onCreate replaces this default with the manifest meta-data BRISATO_UNITY_VIEWER_NAME when
     * present. Being static, the value carries over to later activity instances.
     */
    public static String UNITY_VIEWER_MAIN_NAME = "BrisatoVuforia";
    private static final String TAG = "ccc";
    public static String VERSION_2 = "2.0.1.20200929";
    /**
     * Set true in onCreate and false in onDestroy. notifyUnityMsg drops every message while it is
     * false, so callbacks arriving after destroy never reach Unity.
     */
    public static boolean activityCreated = false;
    /**
     * Engine type passed to BrisatoVR.getBrisatoVRService on each lookup in onCreate, onPause and
     * onResume.
     */
    public static final int ENGINE_UNITY = 3;
    /**
     * Keys for the VR service's int and int-array setters. NVR_STATE_CHANGED carries a state
     * value, NVR_STATE_SURFACE_CREATED is one such value, and NVR_STATE_SURFACE_CHANGED keys the
     * {width, height} array.
     */
    public static final int NVR_STATE_CHANGED = 13;
    public static final int NVR_STATE_SURFACE_CREATED = 14;
    public static final int NVR_STATE_SURFACE_CHANGED = 15;
    
    
    //MSG_ : send to Unity
    public static final int MSG_verifySucc = 1000;
    /**
     * Each MSG_ code becomes the prefix of the string Unity receives, so changing a value changes
     * what Unity gets. For example, onVerifyFailed(7) sends "1001_7".
     */
    public static final int MSG_verifyFailed = 1001;
    public static final int MSG_onKeyStoreException = 1002;
    public static final int MSG_onGestureEvent = 1003;
    public static final int MSG_onVoiceBegin = 1004;
    public static final int MSG_onVoiceEnd = 1005;
    public static final int MSG_onVoiceFinishResult = 1006;
    public static final int MSG_onVoiceFinishError = 1007;
    public static final int MSG_onVoiceVolume = 1008;
    public static final int MSG_onServiceReady = 1009;
    public static final int MSG_onHeadPosition = 1010;
    public static final int MSG_onMarkerLoadStatus = 1011;
    public static final int MSG_onVoiceCancel = 1012;
    public static final int MSG_onServerApiReady = 1013;
    public static final int MSG_onSysSleepApiReady = 1014;
    public static final int MSG_onInteractionKeyEvent = 1015;
    public static final int MSG_onInteractionTouchEvent = 1016;
    public static final int MSG_onInteractionDeviceConnectEvent = 1017;
    public static final int MSG_onGestureHoverEvent = 1018;
    
    /**
     * First SurfaceView found under the Unity view in onCreate. It is null if none was found, and
     * then no surface callback is installed.
     */
    SurfaceView unitySurfaceView;
    private Brisato6DOFService m6DOFService;
    /**
     * Depth-first search in child order. It returns the view itself if it is a SurfaceView,
     * otherwise the first match among its descendants. It returns null for a null view, a leaf
     * that is not a group, or a group with no SurfaceView.
     */
    private SurfaceView findSurfaceView(View v) {
        if (v == null) {
            return null;
        } else if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        } else if (v instanceof ViewGroup) {
            for (int iChild = 0, nChild = ((ViewGroup) v).getChildCount(); 
                    iChild < nChild; ++iChild) {
                SurfaceView rt = findSurfaceView(((ViewGroup) v).getChildAt(iChild));
                if (rt != null)
                    return rt; 
            }
        }
        return null;
    }
    
    /**
     * Sends a code with no parameter. String concatenation renders null as "null", so Unity
     * receives, for example, "1000_null" for onVerifySuccess.
     */
    private void notifyUnityMsg(int msg) {
        notifyUnityMsg(msg, null);
    }
    /**
     * Being public, this can be called from outside the class. It does nothing while
     * activityCreated is false, that is, before onCreate or after onDestroy.
     */
    public void notifyUnityMsg(int msg, String param) {
        if (!BrisatoXRUnityActivity.activityCreated) {
            return ;
        }
        BrisatoVR.logError("JARNIBIRU_VUFORIA_SDK_LibJar:notifyUnityMsg4 = " + BrisatoXRUnityActivity.UNITY_VIEWER_MAIN_NAME+param);
        UnityPlayer.UnitySendMessage(BrisatoXRUnityActivity.UNITY_VIEWER_MAIN_NAME, "onHandleAndroidMsg", String.valueOf(msg)+"_"+param);
    }

    private BrisatoVRService brisatoVRService;

    private BrisatoMarkerService mMarkerService;

    /**
     * Static reference to the live activity, set in onCreate. onDestroy clears it only if it still
     * points to this instance, so an older instance's destroy cannot wipe a newer instance's
     * reference.
     */
    public static Activity instance;
    private AudioManager audioManager;
    /**
     * Upper bound of the brightness scale. It clamps the value written to
     * Settings.System.SCREEN_BRIGHTNESS and is the divisor that turns that value into a window
     * brightness fraction.
     */
    public static final int MAX_BRIGHT = 252;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears BrisatoVR state before this activity's services are set up.
        BrisatoVR.clearBeforeInit();
        // Optional manifest meta-data overrides the name of the Unity receiver object; a missing
        // entry keeps the default.
        String viewName = BrisatoVR.getMetaData(this,"BRISATO_UNITY_VIEWER_NAME");
        if (null!=viewName) {
			UNITY_VIEWER_MAIN_NAME = viewName;
		}
        // Set before any service is created, so callbacks raised during setup are forwarded rather
        // than dropped.
        BrisatoXRUnityActivity.activityCreated = true;

        BrisatoXRUnityActivity.instance = this;
        
        ViewGroup decorView = (ViewGroup)this.getWindow().getDecorView();  
        // Takes the decor view's first child as the Unity content; the SurfaceView is searched for
        // beneath it.
        ViewGroup unityView = (ViewGroup)decorView.getChildAt(0);
        
//        Regist Audio Setting
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
//        Regeist SurfaceView 
        if (unityView == null) {
            Log.e(TAG, "Error: Could not find top view.");
            // Returning here skips VR service setup, the surface callback and all listener
            // registration, so in that case no service messages reach Unity.
            return;
        }
        unitySurfaceView = findSurfaceView(unityView);

        // Initialises the Unity-specific VR service before fetching it. The fetch passes
        // ENGINE_UNITY, as the later lookups in onPause and onResume do.
        BrisatoVR.initBrisatoVRServiceForUnity(this);
        brisatoVRService = BrisatoVR.getBrisatoVRService(this, ENGINE_UNITY);//Must transfer by engine type.
        // Reports an initial state through NVR_STATE_CHANGED before any surface callback can
        // report NVR_STATE_SURFACE_CREATED.
        brisatoVRService.setIntKeyValue(BrisatoXRUnityActivity.NVR_STATE_CHANGED, 4);
		mBrisatoOService = (BrisatoOSService) BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, this);
        // channelCode is the empty string when the OS service is unavailable. brightUp and
        // brightDown then take the system-settings path, because "" does not start with "MR".
        channelCode = mBrisatoOService==null? "":mBrisatoOService.getChannelCode();
        String hmdTypeString = BrisatoVR.getMetaData(this, "HMD_TYPE");
        // Only HMD_TYPE meta-data exactly equal to "VR" (case-sensitive) suppresses the
        // surface-created report below; any other value, or a missing entry, allows it.
        final boolean isHmdVR = "VR".equals(hmdTypeString);
        Log.d(TAG, "hmdTypeString="+hmdTypeString); 
        if (null!=unitySurfaceView) {
        	unitySurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
    			
    			@Override
    			public void surfaceDestroyed(SurfaceHolder holder) {
    				Log.d(TAG, "unity-surfaceview-surfaceDestroyed");
    				// Destroys the video capture singleton whenever the Unity surface goes away;
    				// surfaceChanged below hands it the new size.
    				BrisatoVideoCapture.getInstance().destroy();
    			}
    			
    			@Override
    			public void surfaceCreated(SurfaceHolder holder) {
    				Log.d(TAG, "unity-surfaceview-surfaceCreated");
                    // Only non-VR headsets report surface creation. The null check covers a VR
                    // service lookup that returned null.
                    if (null!=brisatoVRService && !isHmdVR) {
                        brisatoVRService.setIntKeyValue(BrisatoXRUnityActivity.NVR_STATE_CHANGED, BrisatoXRUnityActivity.NVR_STATE_SURFACE_CREATED);
                    }
    			}
    			
    			@Override
    			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    				Log.d(TAG, "unity-surfaceview-surfaceChanged."+format+","+width+","+height);
    				BrisatoVideoCapture.getInstance().onSurfaceChanged(null, width, height);
    				if (null!=brisatoVRService) {
    					Log.d(TAG, "init1 unity-surfaceview-surfaceChanged."+format+","+width+","+height);
    					// Passes the size as a two-element array. For example, a 1920x1080 surface
    					// sends {1920, 1080} under NVR_STATE_SURFACE_CHANGED.
    					brisatoVRService.setIntArrayKeyValue(BrisatoXRUnityActivity.NVR_STATE_SURFACE_CHANGED, new int[]{width, height});
                    }
    			}
    		});
		}
        
        // On VR9 platforms the app adds its VR listener component to the secure setting before the
        // listeners below are registered.
        if (brisatoVRService.getPlatform().isPlatformVR9()) {
            enableVrSetting();
		}
        
        // These three registrations are undone in onDestroy. registerSysApi does nothing when the
        // OS service lookup returned null.
        BrisatoPluginManager.getInstance().registerVerifyListener(this);
        BrisatoEventManager.getInstance().registerEventListener(listener);
        registerSysApi();
        Log.d(TAG, "Loading BrisatoXRUnityLib , Version is " + VERSION_2 + " !,"+channelCode);
    }
    /**
     * 修改系统设置项：将本应用的 com.brisato.lib.vr.listener.NVRVrListener 追加到 secure 设置 enabled_vr_listeners 中
     */
    private void enableVrSetting() {
        try {
        	// The current list is read first, so existing entries are kept and the new component
        	// is appended after a ':' separator instead of replacing them.
        	String key = "enabled_vr_listeners";
        	ComponentName cn = new ComponentName(getPackageName(), "com.brisato.lib.vr.listener.NVRVrListener");
			String val = Settings.Secure.getString(getContentResolver(), key);
			// A setting never written starts with this component alone. Any failure here, such as
			// the write being denied, is caught below and only logged, so startup continues.
			if (val == null || !val.contains(cn.flattenToShortString())) {
				Settings.Secure.putString(getContentResolver(), key, val == null ? cn.flattenToString() : val+":"+cn.flattenToString());
				Log.d(TAG, "0.Settings.Secure.putString:"+key+","+val+":"+cn.flattenToString());
			}else {
				Log.d(TAG, "1.Settings.Secure.putString:"+val);
			}
        } catch (Exception e) {
        	Log.d(TAG, "enableVrSetting fail!"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    };
    @Override
    public void onVerifySuccess() {
        notifyUnityMsg(MSG_verifySucc);
    }

    @Override
    public void onVerifyFailed(int errorCode) {
        // Verification outcome from BrisatoPluginManager, whose listener was registered in
        // onCreate. A failure sends its error code, for example "1001_5".
        notifyUnityMsg(MSG_verifyFailed, String.valueOf(errorCode));
    }
    
    /**
     * The entry point of voice listening service
     */
    private BrisatoVoiceService mVoiceService;
    /**
     * Called from onResume. It fetches the voice service, routes the service's errors and voice
     * callbacks to this activity, and resumes it. A null service is only logged, leaving
     * mVoiceService null, so destroyVoiceService skips it.
     */
    void initVoiceService() {

        mVoiceService = (BrisatoVoiceService) BrisatoService.getBrisatoService(BrisatoService.TYPE.VOICE, this);
        if (null != mVoiceService) {
            mVoiceService.setServiceErrorListener(this);
            mVoiceService.registerBrisatoVoiceListener(this);
            mVoiceService.setVoicePID(1536);
            
            mVoiceService.onResume();
        } else {
            Log.e(TAG, "voice: getBrisatoVoiceService");
        }
    }
    
    /**
     * The entry point of ordinal gesture listener service
     */
    private BrisatoGestureService mGestureService;
    /**
     * Follows the same pattern as initVoiceService, but for the gesture service, whose callbacks
     * then arrive at this activity.
     */
    void initGestureService() {
        mGestureService = (BrisatoGestureService) BrisatoService.getBrisatoService(BrisatoService.TYPE.GESTURE, this);
        if (null != mGestureService) {
            mGestureService.setServiceErrorListener(this);
            mGestureService.registerBrisatoGestureListener(this);
            
            mGestureService.onResume();
        } else {
            Log.e(TAG, "voice: getBrisatoGestureService");
        }
    }
    /**
     * Unregisters before pausing the service and then nulls the field. A second call, or a pause
     * after a failed lookup, therefore does nothing.
     */
    void destroyVoiceService() {
        if (mVoiceService != null) {
            mVoiceService.unregisterBrisatoVoiceListener(this);
            mVoiceService.onPause();
            mVoiceService = null;
        }
    }
    void destroyGestureService() {
        if (mGestureService != null) {
            mGestureService.unregisterBrisatoGestureListener(this);
            mGestureService.onPause();
            mGestureService = null;
        }
    }
    
    /**
     * Volume and power keys are consumed by returning true, so super never sees them. ALT_LEFT and
     * MEDIA_RECORD are forwarded to Unity and still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        Log.d(TAG, "onKeyDown : " + keyCode + ",event"+event.toString());
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {  
        	// Volume presses go to the VR service's Unity object once BrisatoVRUnityService
        	// reports itself initialised, and otherwise to the viewer object. The two targets use
        	// differently cased method names, onVolumnUp and OnVolumnUp.
        	if (BrisatoVRUnityService.inited) {
        		UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onVolumnUp", "");
			}else {
				UnityPlayer.UnitySendMessage(UNITY_VIEWER_MAIN_NAME, "OnVolumnUp", "");
			}
            // Flags 0 show no system volume panel; BrisatoRemindBox displays the new level instead.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            BrisatoRemindBox.createVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            return true;  
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	if (BrisatoVRUnityService.inited) {
        		UnityPlayer.UnitySendMessage(BrisatoVRUnityService.UNITY_VR_OBJ, "onVolumnDown", "");
			}else {
				UnityPlayer.UnitySendMessage(UNITY_VIEWER_MAIN_NAME, "OnVolumnDown", "");
			}
        	// Mirrors the volume-up branch but lowers the stream by one step.
        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        	BrisatoRemindBox.createVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        	return true;  
        }else if (keyCode == KeyEvent.KEYCODE_POWER) {
        	Log.d(TAG, "www--------------onKeyDown : "+keyCode+",event");
        	// The power key opens a close prompt, and the event is consumed.
        	BrisatoRemindBox.createCloseBox();
        	return true;
        }
        else if (keyCode==KeyEvent.KEYCODE_ALT_LEFT || keyCode==KeyEvent.KEYCODE_MEDIA_RECORD) {
			// The key code is sent as its number, for example "130" for MEDIA_RECORD or "57" for
			// ALT_LEFT.
			UnityPlayer.UnitySendMessage(UNITY_VIEWER_MAIN_NAME, "OnKeyDown", String.valueOf(keyCode));
		}
        return super.onKeyDown(keyCode, event);  
    }  
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
            Log.d(TAG, "onKeyUp : " + keyCode+",event : "+event.toString());
            // Only the two keys forwarded on key-down get a matching OnKeyUp, so Unity sees press
            // and release pairs for them.
            if (keyCode==KeyEvent.KEYCODE_ALT_LEFT || keyCode==KeyEvent.KEYCODE_MEDIA_RECORD) {
                UnityPlayer.UnitySendMessage(UNITY_VIEWER_MAIN_NAME, "OnKeyUp", String.valueOf(keyCode));
            }
        return super.onKeyUp(keyCode, event);
    }
    
    
    @Override
    protected void onPause() {
        // Tears down in roughly the reverse order of onResume. The receiver, VR service, gesture
        // and voice services, 6DOF and marker listeners are all released before super.onPause, and
        // VR mode is switched off last.
        Log.d(TAG, "<XR>onPause.s");
        
        Log.d(TAG, "<XR>onPause.s1");
        unregisterResetReceiver();
        // Looked up fresh rather than read from brisatoVRService, so the instance paused is the
        // one returned for ENGINE_UNITY at pause time.
        BrisatoVRService cVRService = BrisatoVR.getBrisatoVRService(this, ENGINE_UNITY);
        if (null!=cVRService) {
            cVRService.onPause();
        }
        
        destroyGestureService();
        destroyVoiceService();
        
        // Listeners are removed and fields nulled, so head-position and marker callbacks stop
        // until onResume fetches the services again.
        if (m6DOFService != null) {
            m6DOFService.unregisterBrisato6DOFListener(this);
            m6DOFService = null;
        }
        
        if (mMarkerService!=null) {
            mMarkerService.setServiceErrorListener(null);
            mMarkerService.setBrisatoMarkerListener(null);
            mMarkerService = null;
        }

        Log.d(TAG, "<XR>onPause.s2");
        super.onPause();
        
        BrisatoVR.setVrMode(this, false);
        Log.d(TAG, "<XR>onPause.e");
    }
    
    @Override
    protected void onResume() {
        Log.d(TAG, "<XR>onResume");
        // registerResetReceiver skips registration while mReceiver is set, so only one receiver is
        // registered at a time.
        registerResetReceiver();
        BrisatoVRService cVRService = BrisatoVR.getBrisatoVRService(this, ENGINE_UNITY);
        
        if (null!=cVRService) {
            cVRService.onResume();
        }
        initGestureService();
        initVoiceService();

        // The 6DOF and marker services are fetched anew on every resume. If either lookup returns
        // null, that service's callbacks are absent until a later resume succeeds.
        m6DOFService = (Brisato6DOFService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, this);
        if (m6DOFService != null) {
            m6DOFService.setServiceErrorListener(this);
            
            m6DOFService.registerBrisato6DOFListener(this);
            
        }else {
            Log.e(TAG, "m6DOFService null");
        }
        
        mMarkerService = (BrisatoMarkerService) BrisatoService.getBrisatoService(BrisatoService.TYPE.MARKER, this);
        if (mMarkerService!=null) {
            mMarkerService.setServiceErrorListener(this);
            mMarkerService.setBrisatoMarkerListener(this);
        }else {
            Log.e(TAG, "mMarkerService null");
        }
        
        super.onResume();
        // VR mode is switched on only after super.onResume, mirroring onPause, where it is
        // switched off after super.onPause.
        BrisatoVR.setVrMode(this, true);
        Log.d(TAG, "<XR>onResume.e");
    }
    
    /**
     * Channel code from the OS service, set in onCreate; it is "" when the service is absent.
     */
    private String channelCode = null;

    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "<XR>onDestroy.s");
        // These removals mirror onCreate's registrations. activityCreated goes false before the VR
        // service is destroyed, so notifyUnityMsg drops any late callback.
        unregisterSysApi();
        BrisatoEventManager.getInstance().unregisterEventListener(listener);
        BrisatoPluginManager.getInstance().unregisterVerifyListener(this);
        BrisatoXRUnityActivity.activityCreated = false;
        if (BrisatoXRUnityActivity.instance == this) BrisatoXRUnityActivity.instance = null;
    	// Destroys the shared VR service and sensor before super.onDestroy runs.
    	BrisatoVR.destroyBrisatoVRService();
        BrisatoVR.destroyNVRSensor();
    	super.onDestroy();
        Log.d(TAG, "<XR>onDestroy.e");
    }
    
    @Override
    public void onKeyStoreException() {
        notifyUnityMsg(MSG_onKeyStoreException);
    }
    
    @Override
    public void onServerVerifyFailed() {
        // Only logged; unlike the other verification outcomes, nothing is sent to Unity.
        Log.e(TAG, "onServerVerifyFailed");
    }
    
    
    @Override
    public boolean onGestureEvent(GestureEvent2 gestureEvent) {
        // Sends the gesture value as text, as "1003_<gesture>", and returns false for every event.
        notifyUnityMsg(MSG_onGestureEvent,String.valueOf(gestureEvent.getGesture()));
        return false;
    }
    @Override
    public void onVoiceBegin() {
        notifyUnityMsg(MSG_onVoiceBegin);
    }

    @Override
    public void onVoiceEnd() {
        notifyUnityMsg(MSG_onVoiceEnd);
    }

    /**
     * Four exact phrases are acted on locally first, raising or lowering the volume or the
     * brightness. Every result, recognised or not, is then forwarded to Unity unchanged. Matching
     * uses equals, so any extra characters in the result skip the local action.
     */
    @Override
    public boolean onVoiceFinishResult(String result) {
        //here below is for volumn up/down, and screen brightness up/down~
        if (result.equals("增大音量")) {
            volumnUp();
        } else if (result.equals("减小音量")) {
            volumnDown();
        }else if (result.equals("增大亮度")) {
            brightUp();
        } else if (result.equals("减小亮度")) {
            brightDown();
        }
        notifyUnityMsg(MSG_onVoiceFinishResult,result);
        return false;
    }

    @Override
    public void onVoiceFinishError(int errorCode, String errorMsg) {
        // Error code and message are joined with '_', for example "1007_3_timeout". The message
        // itself may contain further underscores.
        notifyUnityMsg(MSG_onVoiceFinishError,errorCode+"_"+errorMsg);
    }
    @Override
    public void onVoiceVolume(int volume) {
        notifyUnityMsg(MSG_onVoiceVolume,String.valueOf(volume));
    }
    
    @Override
    public void onServiceReady(BrisatoService.TYPE type, boolean isReady) {
        // Sends "1009_<ordinal>_<0|1>". The value depends on the declaration order of
        // BrisatoService.TYPE, so reordering that enum changes what Unity receives.
        notifyUnityMsg(MSG_onServiceReady, String.valueOf(type.ordinal())+"_"+(isReady?1:0));
        if (type==BrisatoService.TYPE.GESTURE && isReady) {
        }
    }
    
    /**
     * OS service fetched in onCreate. It supplies the channel code, receives forwarded activity
     * results and carries the server and sleep API readiness listeners.
     */
    private BrisatoOSService mBrisatoOService;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult->"+requestCode+","+resultCode);
		// Results are forwarded only when the OS service exists; otherwise they are just logged.
		if(null!=mBrisatoOService) {
			mBrisatoOService.notifyActivityResult(requestCode, resultCode, data);
		}
    }
    
    

    /**
     * Steps by 3 below 9 and by 2 from 9 up, clamped to the stream's maximum. For example 8 becomes
     * 11, 9 becomes 11, and 14 becomes 16, which a maximum of 15 clamps to 15.
     */
    void volumnUp() {
        // Posted to the UI thread. The volume is read and written inside the runnable, so each
        // step is based on the level when it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int currentVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
                int newVolume;
                if (currentVolume<9) {
                    newVolume = currentVolume + 3;
                }else {
                    newVolume = currentVolume + 2;
                }
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (newVolume > maxVolume)
                    newVolume = maxVolume;
                mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, newVolume, 0 );
            } // end method run
        }); // end Runnable
    }
    
    /**
     * Steps down by 3 at or below 9 and by 2 above 9, clamped at 0. For example, 10 becomes 8, 9
     * becomes 6, and 2 gives -1, which clamps to 0.
     */
    void volumnDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newVolume ;
                if (currentVolume <= 9) {
                    newVolume = currentVolume - 3;
                }else {
                    newVolume = currentVolume - 2;
                }
                if (newVolume < 0)
                    newVolume = 0;
                mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, newVolume, 0 );
            } // end run method
        });
    }
    
    /** UI上升/下降的大小 */
    private static final int HMDBRIGHT_STEP = MAX_BRIGHT / 6;
	/**
	 * Integer division makes HMDBRIGHT_STEP 252 / 6 = 42. On an "MR" channel the VR manager
	 * adjusts brightness and the system setting is left alone. Otherwise brightness rises one
	 * step, capped at MAX_BRIGHT: 200 becomes 242, and 230 gives 272, which caps to 252.
	 */
	void brightUp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null!=brisatoVRService&&null!=channelCode&&channelCode.startsWith("MR")) {
                    if (null==brisatoVRService.getBrisatoVRManager()) {
                        Log.e(TAG, "brisatoVRService.getBrisatoVRManager() == null");
                        return;
                    }
                    brisatoVRService.getBrisatoVRManager().setParameters("brightness", "up");
				}
                else {
                	int curBright = 0;
                    // If the setting is absent, the caught exception leaves curBright at 0, so
                    // brightUp sets 42 and brightDown sets 0.
                    try {
                        curBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    } catch (Settings.SettingNotFoundException e1) {
                    }
                    int offset = HMDBRIGHT_STEP;
                    if (curBright + offset >= MAX_BRIGHT) {
                        curBright = MAX_BRIGHT;
                        setScreenBrightness(curBright);
                    } else {
                        curBright += offset;
                        setScreenBrightness(curBright);
                    }
				}
            }
        }); // end Runnable
    }
    
    /**
     * Mirrors brightUp. On the settings path a result at or below 0 becomes 0: 100 becomes 58,
     * while 30 gives -12, which clamps to 0.
     */
    void brightDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (null!=brisatoVRService&&null!=channelCode&&channelCode.startsWith("MR")) {
                    if (null==brisatoVRService.getBrisatoVRManager()) {
                        Log.e(TAG, "brisatoVRService.getBrisatoVRManager() == null");
                        return;
                    }
                    brisatoVRService.getBrisatoVRManager().setParameters("brightness", "down");
					return;
				}
                else {
                    int curBright = 0;
                    try {
                        curBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    } catch (Settings.SettingNotFoundException e1) {
                    }
                    int offset = HMDBRIGHT_STEP;
                    if (curBright - offset <= 0) {
                        curBright = 0;
                        setScreenBrightness(curBright);
                    } else {
                        curBright -= offset;
                        setScreenBrightness(curBright);
                    }
				}
            }
            
        }); // end Runnable
    }
    
    
    /**
     * Writes the system setting, then applies the same level to this window as a fraction of
     * MAX_BRIGHT; 126 gives 0.5 and 252 gives 1.0. A failed system write is only printed, and the
     * window brightness is still set.
     */
    private void setScreenBrightness(int val) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置当前窗口亮度值，范围0~1，[0,1]也就是[0,100%]
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float f = val/ (float)MAX_BRIGHT;
        params.screenBrightness = f;
        getWindow().setAttributes(params);
    }
        
    @Override
    public void onHeadPosition(float[] positions) {
    	// Negates the third coordinate in place, changing the caller's array, before formatting.
    	// For example, {1.0, 2.0, 3.0} is sent as "1010_[1.0, 2.0, -3.0]".
    	positions[2] = -positions[2];
        notifyUnityMsg(MSG_onHeadPosition,Arrays.toString(positions));
    }
    
    /**
     * Broadcast action for the receiver registered while resumed; ACTION_LOWBATTERY and
     * ACTION_POWER join it in the same filter.
     */
    static final String ACTION_TRACKER_RESET = "com.brisato.vr.sdk.action.reset"; 
    BrisatoReceiver mReceiver;
    /**
     * Registered from onResume and unregistered from onPause. The null check keeps a single
     * registration, and unregisterResetReceiver nulls the field so the next resume creates a new
     * receiver.
     */
    private void registerResetReceiver() {
        if (mReceiver == null) {
            mReceiver = new BrisatoReceiver();
            IntentFilter filt = new IntentFilter();
            filt.addAction(ACTION_TRACKER_RESET);

            filt.addAction(ACTION_LOWBATTERY);
            filt.addAction(ACTION_POWER);

            this.registerReceiver(mReceiver, filt);
        }
    }
    
    private void unregisterResetReceiver() {
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    
    static final String ACTION_LOWBATTERY = "com.nvr.action.ACTION_LOWBATTERY"; 
    static final String ACTION_POWER = "com.nvr.action.ACTION_POWER"; 

    /**
     * Marker start outcomes are sent as the parameter: "1" on success, "2" on a library error and
     * "3" when the camera is busy, for example "1011_3".
     */
    @Override
    public void onFailedCameraBusy() {
        notifyUnityMsg(MSG_onMarkerLoadStatus, "3");
    }

    @Override
    public void onFailedLibError() {
        notifyUnityMsg(MSG_onMarkerLoadStatus, "2");
    }

    @Override
    public void onStartSuccess() {
        notifyUnityMsg(MSG_onMarkerLoadStatus, "1");
    }

    @Override
    public void onVoiceCancel() {
        notifyUnityMsg(MSG_onVoiceCancel);
        
    }
    
    /**
     * Readiness of the OS service's server API, sent as "1013_1" or "1013_0"; registerSysApi adds
     * this listener.
     */
    BrisatoOSService.IServerApiReadyListener iServerApiReadyListener = new BrisatoOSService.IServerApiReadyListener() {
        
        @Override
        public void onServerApiReady(boolean isReady) {
            notifyUnityMsg(MSG_onServerApiReady,isReady?"1":"0");            
        }
    };
    /**
     * Readiness of the system sleep API, sent as "1014_1" or "1014_0".
     */
    BrisatoOSService.ISysSleepApiReadyListener iSleepApiReadyListener = new BrisatoOSService.ISysSleepApiReadyListener() {
        
        @Override
        public void onSysSleepApiReady(boolean isReady) {
            notifyUnityMsg(MSG_onSysSleepApiReady,isReady?"1":"0");
        }
    };
    /**
     * Runs at the end of onCreate, and unregisterSysApi runs first in onDestroy. Both do nothing
     * when the OS service lookup returned null.
     */
    void registerSysApi() {
        if (null == mBrisatoOService) {
            return;
        }
        mBrisatoOService.addServerApiReadyListener(iServerApiReadyListener);
        mBrisatoOService.addSysSleepApiReadyListener(iSleepApiReadyListener);
    }
    void unregisterSysApi() {
        if (null == mBrisatoOService) {
            return;
        }
        mBrisatoOService.removeServerApiReadyListener(iServerApiReadyListener);
        mBrisatoOService.removeSysSleepApiReadyListener(iSleepApiReadyListener);
    }

	@Override
	public boolean onHoverEvent(HoverEvent hoverevent) {
		// Fields are joined by '_' in a fixed order: device id, event time, level, x and y. For
		// example, Unity might receive "1018_2_123456_1_0.5_0.25".
		notifyUnityMsg(MSG_onGestureHoverEvent,
				hoverevent.getDeviceId()+"_"+hoverevent.getEventTime()+
				"_"+hoverevent.getLevel()+"_"+hoverevent.getX()+"_"+hoverevent.getY());
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results of requests made for an e_rps event carry REQUEST_CODE; they are logged and then
		// passed to super.
		BrisatoVR.logDebug("Unity.onRequestPermissionsResult:"+requestCode+","+Arrays.toString(permissions)+","+Arrays.toString(grantResults));
        if (requestCode == REQUEST_CODE) {
         
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
	}
    
	/**
	 * Request code for the permission requests made by the event listener. It is static and not
	 * final, so all instances share one value.
	 */
	static int REQUEST_CODE = 100;
	 /**
	  * Registered with BrisatoEventManager in onCreate and removed in onDestroy. It subscribes to
	  * three event types but acts only on e_rps; the others reach the default branch and are
	  * ignored.
	  */
	 BrisatoEventListener listener  = new BrisatoEventListener() {  
	     
	      public void handleEvent(BrisatoEvent event) {
	          switch (event.getEventType()) {
	          case "e_rps":
	              // The event's data map is expected to hold a String[] under "names". The array
	              // is captured here, before the hop to the UI thread.
	              final String[] mNames = (String[]) event.getObjDataMap().get("names");
	              runOnUiThread(new Runnable() {
					
	                  @Override
	                  public void run() {
	                      // Runtime permission requests exist from API 23 (M) onward; below that,
	                      // nothing is requested here.
	                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                          //解决Android 6.0+运行时权限
	                          BrisatoVR.logDebug("Unity.requestPermissions.SDK."+Build.VERSION.SDK_INT);
	                          String[] indexPermissions = mNames;
	                          int len = indexPermissions.length;
	                          ArrayList<String> mPermissionList = new ArrayList<String>();
	                          for (int i = 0; i < len; i++) {
	                              // Only permissions not yet granted are collected. For example,
	                              // names {CAMERA, RECORD_AUDIO} with CAMERA already granted
	                              // requests just RECORD_AUDIO.
	                              int per = BrisatoXRUnityActivity.this.getPackageManager().checkPermission(indexPermissions[i], BrisatoXRUnityActivity.this.getPackageName());
	                              if (per != PackageManager.PERMISSION_GRANTED) { 
	                                  mPermissionList.add(indexPermissions[i]);
	                                  BrisatoVR.logDebug("NEED GRANTE "+indexPermissions[i]);
	                              }
	                          }
	                          
	                          if (!mPermissionList.isEmpty()) {//如果mPermissionList中的元素是空的，就不去申请权限
	                              String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
	                              requestPermissions(permissions, REQUEST_CODE);
	                          } 
	                      }
	                  }
	              });
	              break;
	          default:
	              break;
	          } 
	      }
	      

	      public String[] receivedEventTypes() {  
	          String[] types = {"e_vd","e_vp","e_rps"};  
	          return types;  
	      }  
	      
	  }; 
	
	 
	 
}
