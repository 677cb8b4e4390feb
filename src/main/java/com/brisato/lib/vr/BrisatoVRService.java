/*
 * Per-activity VR state holder. The constructor queries the licence server, hands itself to the
 * plugin manager, decodes the native platform array and starts a BrisatoVRManager with itself as
 * the client. Most setters only record values in package-visible fields and maps, which
 * BrisatoVRView also writes directly and the getters read back. The sensor is built lazily under
 * the object's lock and released by destroy, whose onStop pairs with the onStart in the
 * constructor. System-level queries go through the headset OS's VR manager service and give false
 * or null when it is absent.
 */
package com.brisato.lib.vr;

import android.app.Activity;
import android.app.IBrisatoVRManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.brisato.lib.vr.listener.NVRTrackerListener;
import com.brisato.lib.vr.sensor.NVRSensor;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.brisato.vrconfig.NVRConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The VR service of one activity. The native VR runtime and its renderer are not part of this jar:
 * what they would receive is kept here and read back by the getters. It decodes the runtime's
 * platform and is the client of the VR config service through a BrisatoVRManager.
 */
public class BrisatoVRService implements BrisatoVRClient {
    /**
     * The system service name of the headset OS's VR manager.
     */
    public static final String VR_MANAGER_SERVICE = "brisato_vr";

    /**
     * Not final because setActivity may replace it; startIntent falls back to the application
     * context when it is null.
     */
    private Activity mActivity;
    /**
     * The application context, not the activity, so it is not tied to the activity that created
     * the service.
     */
    private final Context mContext;
    private final int engineType;
    /**
     * Equals engineType unless the activity's meta-data marks it otherwise, as decided in the
     * constructor.
     */
    private final int realEngineType;
    private final Platform mPlatform;
    private final BrisatoVRManager mVRManager = new BrisatoVRManager();
    /**
     * Built on first use by getNVRSensor and set back to null by destroySensor.
     */
    private NVRSensor mNVRSensor;
    private BrisatoVRView mVRView;

    /**
     * Later puts for the same key replace earlier values; nothing here removes entries.
     */
    final Map<Integer, Integer> intKeyValues = new HashMap<Integer, Integer>();
    final Map<Integer, int[]> intArrayKeyValues = new HashMap<Integer, int[]>();
    final Map<Integer, Integer> paramValues = new HashMap<Integer, Integer>();
    /**
     * Input key codes the view was told to handle; as a set, registering a code twice has no extra
     * effect.
     */
    final Set<Integer> handledKeys = new HashSet<Integer>();
    /**
     * All flags start false and are written either by setters here or directly by BrisatoVRView.
     */
    boolean enableFPS, enableDirectRender, trackerResetIntercepted, useVREngine, singleDisplaySensor;
    boolean paused, renderDestroyed, gameMode, trackerLockedToFront, lowPowerMode;
    int systemVRMode, displayQuality;
    NVRTrackerListener trackerListener;
    /**
     * Null until the config service calls onVRConfigLoaded.
     */
    NVRConfig vrConfig;

    /**
     * Fixed at construction for this package and never refreshed afterwards.
     */
    private final int verifyStatus;
    private final String pluginIds;
    private final boolean verifySDKKeyMode;

    BrisatoVRService(Activity activity, int engineType) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.engineType = engineType;
        // Only the exact string "true" switches the value to 3; any other value, or no meta-data,
        // keeps the caller's engine type.
        this.realEngineType = "true".equals(BrisatoVR.getMetaData(activity, "unityplayer.UnityActivity")) ? 3 : engineType;
        // The licence server answers once per service; the plugin manager then tells its listeners.
        verifyStatus = NVRLicenceServer.verify(activity.getPackageName());
        pluginIds = NVRLicenceServer.getPluginIds(activity.getPackageName());
        verifySDKKeyMode = NVRLicenceServer.isVerifySDKKeyMode(activity.getPackageName());
        // mPlatform is still null at this point, so getPlatform and the isSupport methods would
        // fail if used from these calls.
        BrisatoPluginManager.getInstance().initEngineSDKType(activity, activity);
        BrisatoPluginManager.getInstance().refreshKeyStoreStatus(this);
        BrisatoPluginManager.getInstance().parsePluginIds(this);
        // A null array from the native runtime gives a default Platform, so mPlatform is never
        // null once construction ends.
        long[] platformArray = NVRNativeRuntime.getPlatformArray();
        mPlatform = platformArray == null ? new Platform() : new Platform(platformArray);
        // The manager gets the platform value before onStart, which is passed this service as the
        // client that receives the callbacks below.
        mVRManager.setPlatform(mPlatform.getPlatform());
        mVRManager.onStart(mContext, this);
    }

    @Override
    public String getClientPackageName() {
        return mContext.getPackageName();
    }

    @Override
    public void onLowPowerMode(boolean flag) {
        // Only recorded; nothing in this class acts on the flag.
        lowPowerMode = flag;
    }

    @Override
    public void onFPSEnable(boolean flag) {
        // Goes through the same setter the app uses, so whichever call comes last decides the
        // flag.
        setEnableFPS(flag);
    }

    @Override
    public void onVRConfigLoaded(NVRConfig config) {
        vrConfig = config;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Context getContext() {
        return mContext;
    }

    public int getEngineType() {
        return engineType;
    }

    public int getRealEngineType() {
        return realEngineType;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public String getPluginIds() {
        return pluginIds;
    }

    public boolean isVerifySDKKeyMode() {
        return verifySDKKeyMode;
    }

    public void setIntKeyValue(int key, int value) {
        intKeyValues.put(key, value);
    }

    public void setIntArrayKeyValue(int key, int[] values) {
        intArrayKeyValues.put(key, values);
    }

    public void setNVRParamI(int key, int value) {
        paramValues.put(key, value);
    }

    public void enableSingleDisplayDftSensor(boolean enable) {
        singleDisplaySensor = enable;
    }

    public void setEnableFPS(boolean enable) {
        enableFPS = enable;
    }

    public boolean isSupportMultiView() {
        // Modes 1 and 2 are tested separately, so at most one of the two multiview methods is true
        // for a platform.
        return mPlatform.getMultiViewMode() == 1;
    }

    public boolean isSupportMultiView2() {
        return mPlatform.getMultiViewMode() == 2;
    }

    public boolean isSupportDTR() {
        return mPlatform.isSupportSDKDTR();
    }

    public boolean isSupportDirectRender() {
        // Reads the platform's DTR-opt flag, which is separate from isSupportSDKDTR used by
        // isSupportDTR.
        return mPlatform.isDTROpt();
    }

    public void setEnableDirectRender(boolean enable) {
        // Records the request without checking it against isSupportDirectRender.
        enableDirectRender = enable;
    }

    public boolean isEnableDirectRender() {
        return enableDirectRender;
    }

    public void interceptTrackerResetRev() {
        trackerResetIntercepted = true;
    }

    public void resumeTrackerResetRev() {
        trackerResetIntercepted = false;
    }

    public void setNVRTrackerListener(NVRTrackerListener listener) {
        trackerListener = listener;
    }

    public void setUseVREngine(boolean use) {
        useVREngine = use;
    }

    public boolean isDistortionEnabled() {
        IBrisatoVRManager manager = getBrisatoVRManager();
        // False both when the VR manager service is absent and when it reports distortion off.
        return manager != null && manager.isEnableDistortion();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean startIntent(String pkgName) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
        // False when the package has no launch intent; otherwise the result of starting that
        // intent.
        return intent != null && startIntent(intent);
    }

    public boolean startIntent(Intent intent) {
        try {
            // With no activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start an
            // activity.
            if (mActivity != null) {
                mActivity.startActivity(intent);
            } else {
                mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } catch (ActivityNotFoundException e) {
            BrisatoVR.logError("startIntent failed, " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * The headset OS's VR manager, null on other systems.
     */
    public IBrisatoVRManager getBrisatoVRManager() {
        return getBrisatoVRManager(mContext);
    }

    /**
     * The headset OS's VR manager, a system service of the application; null on other systems.
     */
    public static IBrisatoVRManager getBrisatoVRManager(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Object manager = appContext.getSystemService(VR_MANAGER_SERVICE);
        // The instanceof test yields null both when no service is registered under the name and
        // when the object has another type.
        return manager instanceof IBrisatoVRManager ? (IBrisatoVRManager) manager : null;
    }

    /**
     * Synchronized so that threads racing on first use share one sensor; the tracking mode is read
     * from the platform at creation.
     */
    public synchronized NVRSensor getNVRSensor() {
        if (mNVRSensor == null) {
            mNVRSensor = new NVRSensor(mContext, mPlatform.getTrackingMode());
        }
        return mNVRSensor;
    }

    /**
     * Shares the lock with getNVRSensor, so a sensor is not handed out while being destroyed; a
     * later getNVRSensor builds a fresh one.
     */
    synchronized void destroySensor() {
        if (mNVRSensor != null) {
            mNVRSensor.destroy();
            mNVRSensor = null;
        }
    }

    /**
     * Releases the sensor and leaves the VR config service.
     */
    void destroy() {
        destroySensor();
        // Stops the manager with the same context and client that the constructor passed to
        // onStart.
        mVRManager.onStop(mContext, this);
    }

    public BrisatoVRView getVRView() {
        return mVRView;
    }

    /**
     * BrisatoVRView's constructor registers itself here; a second view replaces the first.
     */
    void setVRView(BrisatoVRView view) {
        mVRView = view;
    }
}
