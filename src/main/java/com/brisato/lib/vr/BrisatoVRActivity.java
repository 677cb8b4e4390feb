/*
 * Runs the VR SDK inside an Android activity. onCreate decides whether it is a host or Oculus
 * environment, binds the SDK service unless it is deferred, can turn on strict mode, and starts an
 * RGB SLAM stream. Most public methods forward to the attached BrisatoVRView, fall back to the
 * service created in onCreate, and otherwise return a default. taskType picks whether teardown
 * (old-log cleanup, renderer destroy, view pause, event listener removal, VR mode off) runs in
 * onPause or in onStop, and onResume undoes it. Bus events change the music volume or request
 * permissions, and application lifecycle callbacks pass codes to the view's service.
 */
package com.brisato.lib.vr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IBrisatoVRManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.listener.NVRTrackerListener;
import com.brisato.lib.vr.sensor.SensorController;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.brisato.service.BrisatoOSService;
import com.brisato.service.BrisatoService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvaren.nxr.slam.NXRSlam;
import ralvaren.nxr.slam.NXRStreamData;
import ralvaren.nxr.slam.onStreamDataListener;

/**
 * Subclasses can override isMobileEnv, isKillProcessWhenDestroyed and
 * isEnableSensorInSingleDftMode, which all return false here. The first is read in onCreate before
 * super.onCreate, the second in onDestroy, and the third when the service is set up in onCreate.
 */
public class BrisatoVRActivity extends Activity {
    /**
     * Null until setNVRView is called. While it is null, the forwarding methods below fall back to
     * brisatoVRService or return a default.
     */
    private BrisatoVRView brisatoView;
    /**
     * Set from BrisatoService.isBrisatoOS in onCreate and forced to true on an Oculus brand. It
     * decides enableVrSetting in onCreate and the sensor unpause in onResume.
     */
    private boolean isBrisatoOs = false;	//default false
    /**
     * Static, so it counts onCreate calls of every instance in the process. Nothing shown lowers
     * it, and it is only logged.
     */
    private static int instanceCount = 0;
    public static final String TAG = "ccc";
    private boolean strictMode = false;
    /**
     * Created in onCreate unless BrisatoVRState.isServiceDeferred is set, in which case it stays
     * null.
     */
    private BrisatoVRService brisatoVRService;

    /**
     * Holds the two points at which teardown can run: with TYPE_PAUSE the work happens in onPause,
     * and with TYPE_STOP it happens in onStop.
     */
    static final class TaskType {
        public  static final int TYPE_PAUSE = 1;
        public  static final int TYPE_STOP = 2;

        private  static final int[] TASK_TYPES = {
                TYPE_PAUSE,
                TYPE_STOP
        };

        /**
         * Returns a copy of the table, so a caller writing into the result does not change
         * TASK_TYPES.
         */
        public static int[] copyValues() {
            return TASK_TYPES.clone();
        }
    }

    private int taskType = TaskType.TYPE_PAUSE;

    /**
     * Returns a zero-based index: 0 for TYPE_PAUSE and 1 for TYPE_STOP. This is the same index
     * setTaskType accepts, so setTaskType(getTaskType()) keeps the current value.
     */
    public int getTaskType() {
        return taskType - 1;
    }

    /**
     * Takes a zero-based index and maps it through the table: 0 gives TYPE_PAUSE (1) and 1 gives
     * TYPE_STOP (2). Any other value throws ArrayIndexOutOfBoundsException before the field is
     * written, so the old value stays.
     */
    public void setTaskType(int taskType) {
        this.taskType = TaskType.copyValues()[taskType];
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this comes
        // first, ahead of the setContentView in setNVRView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instanceCount++;
        BrisatoVR.logDebug("BrisatoActivityInstanceRef=" + instanceCount + ","
                + "TaskId=" + getTaskId() + ","
                + "Pid=" + android.os.Process.myPid() + ", "
                + this.toString());

        Log.d("fff", "onCreate");

        // Called before super.onCreate and before anything below writes BrisatoVRState or creates
        // the service.
        BrisatoVR.clearBeforeInit();

        // A missing intent and a missing extra both leave activityPkg null, which makes the host
        // check below false.
        String activityPkg = getIntent() == null? null : getIntent().getStringExtra("brisato_pkg");
        // This is evaluated before super.onCreate and before the brand check. The base
        // isMobileEnv() returns false, so this is true only when a subclass overrides it and the
        // "brisato_pkg" extra names a matching package. The Oculus branch below may still force it
        // to true.
        BrisatoVRState.isHostEnv = isMobileEnv() && activityPkg != null
                && (activityPkg.contains("brisato") || activityPkg.contains("rchztech"));
        super.onCreate(savedInstanceState);
        // Registered here and again in each onResume. onPause or onStop removes it, depending on
        // taskType.
        BrisatoEventManager.getInstance().registerEventListener(eventListener);
        isBrisatoOs = BrisatoService.isBrisatoOS(this);

        String brandStr  = android.os.Build.BRAND;
        String modelStr  = android.os.Build.MODEL;
        // Null brand or model values are logged as empty strings.
        BrisatoVR.logDebug("brandStr=" + (brandStr == null ? "":brandStr) + ",model="+ (modelStr == null ? "":modelStr));
        // When the brand contains "oculus", the device is treated as a host Brisato OS. This turns
        // on enableVrSetting below and skips the SensorController unpause in onResume. The flag is
        // persisted as "1" or "0" on every create.
        if (TextUtils.isEmpty(brandStr) == false && brandStr.contains("oculus")) {
            BrisatoVRApi.isOculusOsEnv = true;
            BrisatoVRState.isHostEnv = true;
            isBrisatoOs = true;
            BrisatoVR.savaDataForKey("oculus", "1");
            BrisatoVR.logDebug("\n\n****** BRISATO XR SDK IS RUNNING IN OCULUS SYSTEM ******\n\n");

            // Runtime permission requests exist only from API 23, so older releases skip this
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BrisatoVR.logDebug("oculus auto requestPermission->READ_EXTERNAL_STORAGE & WRITE_EXTERNAL_STORAGE");
                BrisatoOSService os = (BrisatoOSService)BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, this);
                // Network, Wi-Fi and storage permissions are asked for through the OS service
                // rather than directly by this activity.
                os.requestPermission(new String[]{
                        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

        } else {
            BrisatoVR.savaDataForKey("oculus", "0");
        }

        BrisatoPluginManager.getInstance().initEngineSDKType(this, this);
        // The callbacks are registered on the application, not on this activity. They fire for
        // every activity in the app until onDestroy unregisters them.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // With a deferred service, no service is bound here. Calls that fall back to
        // brisatoVRService then do nothing until a view supplies its own service. setUseVREngine
        // stores its value in BrisatoVRState for later use.
        if (!BrisatoVRState.isServiceDeferred) {
            // From here on brisatoVRService is non-null, and setNVRView attaches this activity to
            // it again.
            brisatoVRService = BrisatoVR.getBrisatoVRService(this);
            brisatoVRService.setActivity(this);
            // Sends the fixed value 4 under integer key 13. The pair does not depend on any state
            // set above.
            brisatoVRService.setIntKeyValue(13, 4);
            // The flag comes from isEnableSensorInSingleDftMode, which is false unless a subclass
            // overrides it.
            brisatoVRService.enableSingleDisplayDftSensor(isEnableSensorInSingleDftMode());
        }

        // True either from BrisatoService.isBrisatoOS or from the Oculus brand branch above.
        if (isBrisatoOs) {
            BrisatoVR.enableVrSetting(this);
        }
        BrisatoVR.logDebug("BrisatoVRActivity.onCreate." + getTaskId());

        /** Set test to strict mode */
        String strictMode = BrisatoVR.getSystemProperty("nxr.test.strickmode", "0");
        this.strictMode = TextUtils.isEmpty(strictMode) == false && "1".equals(strictMode);
        if (this.strictMode) {
            // Every thread check is enabled with a log-only penalty, so violations are reported
            // and nothing is stopped.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectCustomSlowCalls()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .detectAll()
                    .penaltyLog()
                    .build());

            // The instance limit of 1 makes StrictMode log whenever more than one object of this
            // activity's class is alive at once, for example an earlier instance that was not
            // released.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .detectActivityLeaks()
                    .detectLeakedSqlLiteObjects()
                    .setClassInstanceLimit(this.getClass(), 1)
                    .penaltyLog()
                    .build());
        }

        // Runs last in onCreate. If native init or the stream start fails here, a later call to
        // the public startStreaming tries again.
        startStreaming();
    }
    /**
     * Fetched lazily from the NXRSlam singleton. isInit and isStartStreaming record which of the
     * two steps has succeeded, so a step that has succeeded is not repeated.
     */
    private NXRSlam             nxrSlam;
    private boolean             isInit                  = false;
    private boolean             isStartStreaming        = false;
    /**
     * Stays NONE until a stream starts, then holds the type that onDestroy passes to
     * stopStreaming.
     */
    private NXRSlam.RawDataType rawDataType             = NXRSlam.RawDataType.NONE;

    private boolean             isFirst = true;

    /**
     * Each step is retried on every call until it succeeds. A false return from init leaves isInit
     * false, and a false return from startStreaming leaves isStartStreaming false. Once streaming
     * has started, further calls do nothing.
     */
    public void startStreaming() {

        if (nxrSlam == null) {
            nxrSlam = NXRSlam.getInstance();
        }

        if (null != nxrSlam && isInit == false) {
            isInit = nxrSlam.init();
        }
        if (isInit && isStartStreaming == false) {
            Log.d("fff", "onStreamData1");
            rawDataType = NXRSlam.RawDataType.RGB;
            // The listener body is empty, so frames delivered by the stream are dropped. Only the
            // started state is kept.
            isStartStreaming = nxrSlam.startStreaming(rawDataType, new onStreamDataListener() {
                @Override
                public void onStreamData(NXRSlam.RawDataType dataTypeValue, NXRStreamData streamData) {
                }
            });
            Log.d("fff", "startStreaming: " + isStartStreaming);
        }

    }


    /**
     * Set by finish(). onPause and onStop check it together with isFinishing() before destroying
     * the renderer.
     */
    private boolean finishCalled;

    @Override
    public void finish() {
        // Set before super.finish(), so the flag is already true when the framework later calls
        // onPause.
        finishCalled = true;
        super.finish();
    }

    /**
     * Does the teardown only when taskType is TYPE_PAUSE. onStop holds the same steps for
     * TYPE_STOP, and taskType picks which of the two runs them.
     */
    @Override
    public void onPause() {
        if (taskType == TaskType.TYPE_PAUSE) {
            try {
                // Deletes entries in BrisatoSDK.Log on external storage whose last change is more
                // than a week old. When the folder is missing, nothing happens.
                File logDirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/BrisatoSDK.Log");
                if (logDirFile.exists()) {
                    File[] files = logDirFile.listFiles();
                    if (files != null) {
                        long tmpLastModifiedTime;
                        // 3600 * 24 * 7 * 1000 is 604,800,000 ms, which is seven days. It is
                        // computed as an int and still fits below the int limit before it is
                        // widened to long.
                        long tmpWeek = 3600 * 24 * 7 * 1000;
                        for (File file : files) {
                            tmpLastModifiedTime = file.lastModified();
                            if (System.currentTimeMillis() - tmpLastModifiedTime > tmpWeek) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a SecurityException without storage access, is logged
                // here and the rest of onPause still runs.
                BrisatoVR.logError("Clear BrisatoSDK.Log failed, " + e.getLocalizedMessage());
            }

            // The renderer is destroyed only when the activity is leaving, not on an ordinary
            // pause, and before the view's own onPause.
            if (finishCalled || isFinishing()) {
                if (brisatoView != null) {
                    brisatoView.renderDestroy();
                }
            }

            if (brisatoView != null) {
                brisatoView.onPause();
            }

            // Volume and permission events stop reaching this activity while it is paused.
            // onResume registers the listener again.
            BrisatoEventManager.getInstance().unregisterEventListener(eventListener);
        }

        super.onPause();
        if (taskType == TaskType.TYPE_PAUSE) {
            // VR mode is turned off only after the framework's onPause has run.
            BrisatoVR.setVrMode(this, false);
        }

        BrisatoVR.logDebug("BrisatoVRActivity.onPause." + getTaskId());
    }

    @Override
    protected void onStop() {
        // Same steps as onPause for the TYPE_STOP case: old-log cleanup, renderer destroy when
        // finishing, view pause and listener removal, here at stop time.
        if (taskType == TaskType.TYPE_STOP) {
            try {
                File logDirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/BrisatoSDK.Log");
                if (logDirFile.exists()) {
                    File[] files = logDirFile.listFiles();
                    if (files != null) {
                        long tmpLastModifiedTime;
                        long tmpWeek = 3600 * 24 * 7 * 1000;
                        for (File file : files) {
                            tmpLastModifiedTime = file.lastModified();
                            if (System.currentTimeMillis() - tmpLastModifiedTime > tmpWeek) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                BrisatoVR.logError("Clear BrisatoSDK.Log failed, " + e.getLocalizedMessage());
            }

            if (finishCalled || isFinishing()) {
                if (brisatoView != null) {
                    brisatoView.renderDestroy();
                }
            }

            if (brisatoView != null) {
                brisatoView.onPause();
            }

            BrisatoEventManager.getInstance().unregisterEventListener(eventListener);
        }

        super.onStop();
        if (taskType == TaskType.TYPE_STOP) {
            // As in onPause, VR mode goes off after the framework callback has returned.
            BrisatoVR.setVrMode(this, false);
        }
        BrisatoVR.logDebug("BrisatoVRActivity.onStop." + getTaskId());
    }

    @Override
    public void onResume() {
        // Runs whatever taskType is set: the view resumes, the event listener is registered again,
        // and VR mode is turned on.
        super.onResume();
        if (brisatoView != null) {
            brisatoView.onResume();
        }
        BrisatoEventManager.getInstance().registerEventListener(eventListener);
        BrisatoVR.setVrMode(this, true);
        // The sensor controller is unpaused only outside Brisato OS, which also covers the forced
        // Oculus case.
        if (!isBrisatoOs) {
            SensorController.getInstance().setPaused(false);
        }
        BrisatoVR.logDebug("BrisatoVRActivity.onResume." + getTaskId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        BrisatoVR.logDebug("BrisatoVRActivity.onStart." + getTaskId());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BrisatoVR.logDebug("BrisatoVRActivity.onRestart." + getTaskId());
    }

    @Override
    protected void onDestroy() {
        BrisatoVR.logDebug("onDestroy start");
        super.onDestroy();
        // Undoes the registration made in onCreate.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // The stream that onCreate started stops with this activity, which drops its listener.
        if (isStartStreaming) {
            // nxrSlam is non-null here, because isStartStreaming is only set after the instance
            // was fetched and initialised.
            nxrSlam.stopStreaming(rawDataType);
            isStartStreaming = false;
        }

        BrisatoVR.logDebug("BrisatoVRActivity.onDestroy." + getTaskId());

        // With the default isKillProcessWhenDestroyed returning false, this never runs. A subclass
        // that returns true asks the view to kill the process.
        if(isKillProcessWhenDestroyed() && brisatoView != null) {
            brisatoView.onRequestKillProcess(true);
        }
    }

    /**
     * Stores the view, attaches this activity to the onCreate service when there is one, and makes
     * the view the content. From then on the forwarding methods prefer the view.
     */
    public void setNVRView(BrisatoVRView view) {
        brisatoView = view;

        if (null != brisatoVRService) {
            brisatoVRService.setActivity(this);
        }

        setContentView(view);
    }

    public BrisatoVRView getBrisatoVRView() {
        return brisatoView;
    }

    /**
     * The view's service takes priority over the one from onCreate. With a deferred service and no
     * view, the result is null.
     */
    public BrisatoVRService getBrisatoVRService() {
        if (brisatoView != null) {
            return brisatoView.getBrisatoVRService();
        }
        return brisatoVRService;
    }

    /**
     * Returns -1 when no view is attached.
     */
    public int getInputKey(int brisatoInputKeyCode) {
        if(brisatoView != null) {
            return brisatoView.getInputKey(brisatoInputKeyCode);
        }
        return -1;
    }

    public void setSystemVRMode(int mode) {
        if (brisatoView != null) {
            brisatoView.setSystemVRMode(mode);
        }
    }

    public void switchSystemVRMode() {
        if (brisatoView != null) {
            brisatoView.switchSystemVRMode();
        }
    }


    /**
     * Without a view the registration is lost, and only an error is logged.
     */
    public void regHandleNKey(int brisatoInputKeyCode) {
        if(brisatoView != null) {
            brisatoView.regHandleNKey(brisatoInputKeyCode);
        }else{
            Log.e(TAG,"regHandleNKey failed, mView is null ," + brisatoInputKeyCode);
        }
    }


    /**
     * 设置unity游戏模式
     *
     * @param gameModel
     */
    public void setGameMode(boolean gameModel) {
        if (brisatoView != null) {
            brisatoView.setGameMode(gameModel);
        }
    }

    /***
     * 设置渲染的分辨率等级
     *
     * @param value
     */

    public void setDisplayQuality(int value) {
        if (brisatoView != null) {
            brisatoView.setDisplayQuality(value);
        }
    }

    /**
     * 重置 Tracker 的前方方向
     */

    public void lockTrackerToFront() {
        if (brisatoView != null) {
            brisatoView.lockTrackerToFront();
        }
    }

    /**
     * 获取凝视模式凝视状态
     */

    public Gaze getGaze() {
        // The gaze methods forward to the view. Without one, getGaze returns null, showGaze
        // returns false and hideGaze does nothing.
        if (brisatoView != null)
            return brisatoView.getGaze();
        else
            return null;
    }

    public boolean showGaze() {
        if (brisatoView != null)
            return brisatoView.showGaze();
        return false;
    }

    public void hideGaze() {
        if (brisatoView != null) {
            brisatoView.hideGaze();
        }
    }

    public IBrisatoVRManager getNVRManagerService() {
        IBrisatoVRManager nvrm = null;
        // Same priority as getBrisatoVRService: the view's service first, then the service created
        // in onCreate. Returns null when neither exists.
        if (brisatoView != null && brisatoView.getBrisatoVRService() != null) {
            nvrm = brisatoView.getBrisatoVRService().getBrisatoVRManager();
        } else if (brisatoVRService != null) {
            nvrm = brisatoVRService.getBrisatoVRManager();
        }
        return nvrm;
    }

    /**
     * Returns false both when no manager is available and when distortion is off.
     */
    public boolean isDistortionEnable() {
        IBrisatoVRManager manager = getNVRManagerService();
        if (manager == null) {
            return false;
        }
        return manager.isEnableDistortion();
    }

    public String getChannelCode() {
        IBrisatoVRManager manager = getNVRManagerService();
        if (manager == null) {
            return null;
        }
        return manager.getChannelCode();
    }

    /**
     * 获取当前使用的支付渠道
     *
     * @return String 支付渠道
     */
    public String getStoreChannel() {
        IBrisatoVRManager manager = getNVRManagerService();
        if (manager == null) {
            return null;
        }
        // The channel is read by its parameter key from the manager, and is null when there is no
        // manager.
        return manager.getParameters("current_nvr_store_channel");
    }

    /**
     * 当前使用的支付渠道是否为海外渠道
     *
     * @return boolean 是否海外
     */
    public boolean isStoreOversea() {
        IBrisatoVRManager manager = getNVRManagerService();
        if (manager == null) {
            return false;
        }
        String isOversea = manager.getParameters("current_nvr_store_oversea");
        // Boolean.valueOf is true only for "true" in any letter case. A null or any other value,
        // such as "1", gives false.
        return Boolean.valueOf(isOversea);
    }

    /**
     * 设置当前的HWCompose渲染策略
     *
     * @param policy 渲染策略
     * @return 是否已设置
     */
    public boolean setHwcComposePolicy(int policy) {
        IBrisatoVRManager manager = getNVRManagerService();
        if (manager == null) {
            return false;
        }
        // The policy is sent as its decimal text, so 2 becomes "2". The true result only means a
        // manager was found.
        manager.setParameters("current_nvr_hwccompose_policy", "" + policy);
        return true;
    }

    /**
     * Returns an empty array, not null, when no view is attached.
     */
    public float[] getNVRConfigArray() {
        if (brisatoView != null)
            return brisatoView.getNVRConfigArray();
        else
            return new float[0];
    }

    /**
     * Get Brisato current API Level
     */
    public int getAPILevel() {
        // Returns 1 when no view is attached.
        if (brisatoView == null) {
            return 1;
        }
        return brisatoView.getAPILevel();
    }

    /**
     * 显示/隐藏fps
     */
    public void setEnableFPS(boolean showFPS) {
        // Like the other setters below, this goes to the view first, then to the onCreate service,
        // and does nothing when neither exists.
        if (brisatoView != null) {
            brisatoView.setEnableFPS(showFPS);
        } else if (brisatoVRService != null) {
            brisatoVRService.setEnableFPS(showFPS);
        }
    }

    /**
     * 是否支持多视图提交
     **/
    public boolean isSupportMultiView() {
        // The getters below use the same order and return false when neither the view nor the
        // service is present.
        if (brisatoView != null) {
            return brisatoView.isSupportMultiView();
        }

        if (brisatoVRService != null) {
            return brisatoVRService.isSupportMultiView();
        }

        return false;
    }

    public boolean isSupportMultiView2() {
        if (brisatoView != null) {
            return brisatoView.isSupportMultiView2();
        }

        if (brisatoVRService != null) {
            return brisatoVRService.isSupportMultiView2();
        }

        return false;
    }

    public boolean isSupportDTR() {
        if (brisatoView != null) {
            return brisatoView.isSupportDTR();
        }

        if (brisatoVRService != null) {
            return brisatoVRService.isSupportDTR();
        }
        return false;
    }

    /**
     * 是否启动 BrisatoSDK 直接渲染
     */
    public void setEnableDirectRender(boolean enable) {
        if (brisatoView != null) {
            brisatoView.setEnableDirectRender(enable);
        } else if (brisatoVRService != null) {
            brisatoVRService.setEnableDirectRender(enable);
        }
    }

    public boolean isEnableDirectRender() {
        if (brisatoView != null) {
            return brisatoView.isEnableDirectRender();
        }

        if (brisatoVRService != null) {
            return brisatoVRService.isEnableDirectRender();
        }

        return false;
    }


    /**
     * 拦截/恢复 Tracker 触发的 Reset 事件
     */
    public void interceptTrackerReset(boolean enable) {
        // Without a view, the boolean becomes one of two service calls: true intercepts resets and
        // false resumes them.
        if (brisatoView != null) {
            brisatoView.interceptTrackerReset(enable);
        } else if (brisatoVRService != null) {
            if (enable) {
                brisatoVRService.interceptTrackerResetRev();
            } else {
                brisatoVRService.resumeTrackerResetRev();
            }
        }
    }

    public void setNVRTrackerListener(NVRTrackerListener listener) {
        if (brisatoView != null) {
            brisatoView.setNVRTrackerListener(listener);
        } else if (brisatoVRService != null) {
            brisatoVRService.setNVRTrackerListener(listener);
        }
    }


    /**
     * 判断当前是否支持直接渲染
     */

    public boolean isSupportDirectRender() {
        if (brisatoView != null) {
            return brisatoView.isSupportDirectRender();
        }

        if (brisatoVRService != null) {
            return brisatoVRService.isSupportDirectRender();
        }

        return false;
    }

    /**
     * Returns false when neither the view nor the service is there to start the package.
     */
    public boolean startIntent(final String pkgName) {
        if (brisatoView != null) {
            return brisatoView.startIntent(pkgName);
        }

        if (brisatoVRService != null) {
            return brisatoVRService.startIntent(pkgName);
        }

        return false;
    }

    public boolean startIntent(final Intent intent) {
        if (brisatoView != null) {
            return brisatoView.startIntent(intent);
        }

        if (brisatoVRService != null) {
            return brisatoVRService.startIntent(intent);
        }

        return false;
    }

    public void setUseVREngine(boolean use) {
        if (brisatoView != null) {
            brisatoView.setUseVREngine(use);
        }else if (brisatoVRService != null) {
            brisatoVRService.setUseVREngine(use);
        }else{
            // With neither a view nor a service, the value is kept only in the deferred case.
            // Otherwise it is dropped.
            if (BrisatoVRState.isServiceDeferred) {
                BrisatoVRState.useVREngine = use;
            }
        }
    }

    /**
     * Read in onCreate before super.onCreate, so an override runs before the framework has set up
     * the activity.
     */
    public boolean isMobileEnv() {
        return false;
    }

    /**
     * Returns the value shared in BrisatoVRState, not a per-activity field.
     */
    public TRACKER getCardboardTrackerType(){
        return BrisatoVRState.cardboardTrackerType;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        int actionCode = event.getAction();
        // Each key event is reported under key 42 as action times 1000 plus key code. For example,
        // ACTION_UP (1) with KEYCODE_BACK (4) gives 1004, and ACTION_DOWN (0) with the same key
        // gives 4.
        if(null != getBrisatoVRService()) {
            // 将按键动作与键值一起传给服务
            getBrisatoVRService().setIntKeyValue(42,actionCode*1000+keyCode);
        }

        // The event still goes to the framework, so reporting it never consumes it.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the MD5 hex of the key modulus text from the first signing certificate. It returns
     * null for a null context or any failure, which includes a package with no signatures, because
     * ss[0] then throws and is caught.
     */
    protected String getChecker(Context context){
        String packageName = null;
        if(context == null){
            return null;
        }
        packageName = context.getPackageName();
        try {
            PackageInfo  pi = context.getPackageManager().getPackageInfo(packageName ,PackageManager.GET_SIGNATURES);
            Signature[] ss = pi.signatures;
            String    key = extractModulus(ss[0].toByteArray());
            return md5Hex(key);
        } catch (Exception e) {
            NVRLog.e(e.toString());
            return null;
        }

    }


    /**
     * Hashes src in the platform's default byte encoding. Each byte is masked to 0 to 255 and
     * written as two lowercase hex digits, so 0x0a becomes "0a" and the result has 32 characters.
     * Returns null for null input and "-1" when MD5 is unavailable.
     */
    private static String md5Hex(String src) {
        if(src == null){
            return null;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(src.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bs) {
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // Integer.toHexString drops leading zeros, so values below 16 get one zero added
                // in front.
                while (hexString.length() < 2) {
                    hexString = 0 + hexString;
                }

                stringBuffer.append(hexString);
            }
            return stringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            NVRLog.e(e.toString());
            e.printStackTrace();

        }
        return "-1";
    }

    /**
     * 从证书中提取公钥的模数 modulus 值，找不到时返回公钥字符串
     *
     * @param src 证书数据
     * @return
     */
    private static String extractModulus(byte[] src) {

        // Starts from the public key's toString text and returns that text whole when it has no
        // "modulus" part.
        String result = null;
        if(src == null){
            return null;
        }
        CertificateFactory certificateFactory;
        ByteArrayInputStream bais = null;
        try {
            certificateFactory = CertificateFactory
                    .getInstance("X.509");
            bais = new ByteArrayInputStream(src);
            X509Certificate cert = (X509Certificate) certificateFactory
                    .generateCertificate(bais);
            String pubKey = cert.getPublicKey().toString();
            result = pubKey;
            // Given text such as "...modulus=ab12,publicExponent=...", the split keeps
            // "=ab12,publicExponent=...". substring(1) drops "=", the split on "public" keeps
            // "ab12,", and removing commas leaves "ab12".
            String[] tmp = pubKey.split("modulus");
            if(tmp.length >1) {
                String tmpResult = tmp[1].replace("\\n", "").substring(1).trim();
                tmpResult = tmpResult.split("public")[0].replace("\\n", "").replace(",", "").trim();
                result = tmpResult;
            }

        } catch (CertificateException e) {
            // On a parse error the result is still null, because it is set only after the
            // certificate has been read.
            e.printStackTrace();
            NVRLog.e(e.toString());

        }finally {
            try {
                if(bais != null) {
                    bais.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the OS service after the framework has seen it. A null service
        // is skipped.
        BrisatoOSService osService = (BrisatoOSService)BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, this);
        if (osService != null) {
            osService.notifyActivityResult(requestCode, resultCode, data);
        }
    }

    public void setIsKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            // true adds FLAG_KEEP_SCREEN_ON to this activity's window, and false clears it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BrisatoVR.logDebug("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_COMPLETE is raised to an error. Every level is still logged at debug.
        if (ComponentCallbacks2.TRIM_MEMORY_COMPLETE == level) {
            BrisatoVR.logError("the process is nearing the end of the background LRU list, and if more memory isn't found soon it will be killed.");
        }
        BrisatoVR.logDebug("onTrimMemory:" + level);
    }

    /**
     * The pre and post hooks only log, and the plain hooks below send lifecycle codes. The
     * activity argument is never checked, so other activities of the same app trigger them too.
     */
    protected Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            BrisatoVR.logDebug("onActivityPreCreated");
        }

        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            BrisatoVR.logDebug("onActivityPostCreated");
        }

        public void onActivityPreStarted(Activity activity) {
            BrisatoVR.logDebug("onActivityPreStarted");
        }

        public void onActivityPostStarted(Activity activity) {
            BrisatoVR.logDebug("onActivityPostStarted");
        }

        public void onActivityPreResumed(Activity activity) {
            BrisatoVR.logDebug("onActivityPreResumed");
        }

        public void onActivityPostResumed(Activity activity) {
            BrisatoVR.logDebug("onActivityPostResumed");
        }

        public void onActivityPrePaused(Activity activity) {
            BrisatoVR.logDebug("onActivityPrePaused");
        }

        public void onActivityPostPaused(Activity activity) {
            BrisatoVR.logDebug("onActivityPostPaused");
        }

        public void onActivityPreStopped(Activity activity) {
            BrisatoVR.logDebug("onActivityPreStopped");
        }

        public void onActivityPostStopped(Activity activity) {
            BrisatoVR.logDebug("onActivityPostStopped");
        }

        public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
            BrisatoVR.logDebug("onActivityPreSaveInstanceState");
        }

        public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
            BrisatoVR.logDebug("onActivityPostSaveInstanceState");
        }

        public void onActivityPreDestroyed(Activity activity) {
            BrisatoVR.logDebug("onActivityPreDestroyed");
        }

        public void onActivityPostDestroyed(Activity activity) {
            BrisatoVR.logDebug("onActivityPostDestroyed");
        }

        // 以下回调通过服务将 Activity 生命周期通知到 JNI 层
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each plain hook sends a code under key 63 through the view's service: created 1,
            // started 2, resumed 3, paused 4, stopped 5, state saved 6, destroyed 7. Without a
            // view or its service, that code is only logged as a warning. Registration happens
            // after super.onCreate, so this activity's own creation never reaches this hook.
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 1);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 1);
        }

        public void onActivityStarted(Activity activity) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 2);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 2);
        }

        public void onActivityResumed(Activity activity) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 3);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 3);
        }

        public void onActivityPaused(Activity activity) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 4);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 4);
        }

        public void onActivityStopped(Activity activity) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 5);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 5);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 6);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 6);
        }

        public void onActivityDestroyed(Activity activity) {
            if (brisatoView == null || brisatoView.getBrisatoVRService() == null) {
                Log.w(TAG, "notifyJniActivityLife failed, view or service is null !" + 7);
                return;
            }
            brisatoView.getBrisatoVRService().setIntKeyValue(63, 7);
        }
    };

    /**
     * Request code passed to requestPermissions. It is matched in onRequestPermissionsResult to
     * raise "cc_prst".
     */
    static  int permissionRequestCode = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BrisatoVR.logDebug("onRequestPermissionsResult:" + requestCode + "," + Arrays.toString(permissions) + "," + Arrays.toString(grantResults));
        // Any result with this code raises "cc_prst", whether or not the permissions were granted.
        // Results come from the framework and from the event listener's path for releases below
        // API 23.
        if (requestCode == permissionRequestCode) {
            BrisatoEventManager.getInstance().dispatchEvent(new BrisatoEvent("cc_prst"));
        }
        // Below API 23 super is skipped. That case arises only from the listener's direct call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is forwarded only on API 29 and later. The check looks at the service field, but
        // the call goes through getBrisatoVRService(), which prefers the view's service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (brisatoVRService != null) {
                getBrisatoVRService().setNVRParamI(334, hasFocus ? 1 : 0);
            }
        }

        BrisatoVR.logDebug("onWindowFocusChanged." + hasFocus);
    }

    /**
     * @param kill: true 退出并杀掉进程，false 退出不杀掉进程(子类需根据需要Override)
     */
    public void onRequestKillProcess(boolean kill) {
        // Only forwards to the view. Without one, nothing happens.
        if (brisatoView != null) {
            brisatoView.onRequestKillProcess(kill);
        }
    }

    public boolean isKillProcessWhenDestroyed() {
        return false;
    }

    ///<summary>
    ///单屏模式时,是否开启传感器支持
    ///  (默认为false,不开启)
    ///</summary>
    public boolean isEnableSensorInSingleDftMode() {
        return false;
    }

    /**
     * Handles three bus event types: "e_vd" lowers the music volume, "e_vp" raises it, and "e_rps"
     * requests permissions. Each action is posted to the UI thread with runOnUiThread.
     */
    private BrisatoEventListener eventListener = new BrisatoEventListener() {
        @Override
        public String[] receivedEventTypes() {
            return eventTypes;
        }

        private String[] eventTypes = new String[]{
                "e_vd",
                "e_vp",
                "e_rps"
        };

        @Override
        public void handleEvent(final BrisatoEvent e) {
            BrisatoVR.logDebug("handleEvent_" + e.getEventType());
            switch (e.getEventType()) {
                case "e_vd":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Steps down by 3 up to 9 and by 2 above 9, never below 0. For
                            // example, 9 becomes 6, 10 becomes 8 and 2 becomes 0.
                            int decreaseVolume = currentVolume <= 9 ? currentVolume - 3 : currentVolume - 2;
                            decreaseVolume = decreaseVolume < 0 ? 0 : decreaseVolume;
                            // Flags 0 changes the level without showing the system volume panel.
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, decreaseVolume, 0);
                        }
                    });
                    break;
                case "e_vp":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Steps up by 3 below 9 and by 2 from 9, with a ceiling of the stream's
                            // maximum. For example, 8 becomes 11, 9 becomes 11, and 14 becomes 15
                            // where the maximum is 15.
                            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int increaseVolume = currentVolume < 9 ?  currentVolume + 3 :currentVolume + 2;
                            increaseVolume = increaseVolume > maxVolume ? maxVolume : increaseVolume;
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, increaseVolume, 0);
                        }
                    });
                    break;
                case "e_rps":
                    // The names array is read from the event's "names" entry on the calling thread
                    // and captured for the UI-thread task.
                    final String[] permissionNames = (String[])e.getObjDataMap().get("names");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                BrisatoVR.logDebug("requestPermissions.SDK." + Build.VERSION.SDK_INT);

                                int permissionNumber = permissionNames.length;
                                String[] permissions = permissionNames;

                                PackageManager mPackageManager = getPackageManager();
                                String packageName = getPackageName();
                                int permissionStatus = -1;

                                // Only permissions not yet granted are collected. When all are
                                // granted, no request is made, so no "cc_prst" event follows.
                                List<String> needGrantPermissionList = new ArrayList<String>();
                                for (int i = 0; i < permissionNumber; i++) {
                                    permissionStatus = mPackageManager.checkPermission(permissions[i], packageName);
                                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                                        needGrantPermissionList.add(permissions[i]);
                                        BrisatoVR.logDebug("NEED GRANT " + permissions[i]);
                                    }
                                }

                                if (needGrantPermissionList.size() > 0) {
                                    String[] needGrantPermissions = new String[needGrantPermissionList.size()];
                                    needGrantPermissions = needGrantPermissionList.toArray(needGrantPermissions);
                                    // The answer arrives later in onRequestPermissionsResult with
                                    // permissionRequestCode.
                                    requestPermissions(needGrantPermissions, permissionRequestCode);
                                }
                            } else {
                                // Before API 23 permissions are granted at install. The current
                                // statuses are collected and passed straight to
                                // onRequestPermissionsResult, which raises "cc_prst" at once.
                                BrisatoVR.logDebug("requestPermissions.packageManager.checkPermission");

                                int permissionLength = permissionNames.length;
                                int[] result = new int[permissionLength];
                                PackageManager pm = getPackageManager();
                                String packageName = getPackageName();
                                for (int i = 0; i < permissionLength; i++) {
                                    result[i] = pm.checkPermission(permissionNames[i], packageName);
                                }
                                onRequestPermissionsResult(permissionRequestCode, permissionNames, result);
                            }
                        }
                    });
                    break;
            }
        }
    };
}
