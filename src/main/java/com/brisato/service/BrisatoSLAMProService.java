/*
 * Runs a dual-camera SLAM session. readyToInit loads the camera ids and preview size from a config
 * file. start turns off gestures and opens both cameras through the CAMERA2 service. The open
 * callback then starts a preview, passes width, height, NV21 format and the mode ordinal to
 * BrisatoSLAMInterface.a, and resumes it. Frames that arrive while initialized and not paused are
 * converted to NV21 and passed on, tagged 0 for the left camera and 1 for the right. The
 * slamInitSucc flag, written by the camera callbacks, gates most queries and setters, which return
 * null, false or -255 until it is true.
 */
package com.brisato.service;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.Platform;
import com.brisato.lib.vr.sensor.BrisatoSLAMInterface;
import com.brisato.lib.vr.tracker.SensorDataManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * BrisatoSLAMService，SLAM定位服务实现类.
 * 通过双镜头预览数据获取定位数据.
 */
public class BrisatoSLAMProService extends BrisatoSLAMService {

    /**
     * Set by initSlamApi, then stopped and nulled by stop, so stop skips the camera step if start
     * was never called.
     */
    BrisatoCamera2Service cameraService;
    /**
     * Written from the camera callbacks and read by the public API methods; volatile so each read
     * sees the latest write.
     */
    private volatile boolean slamInitSucc;  // slam init with successful or failed. 
    /**
     * Defaults to SIX_DOF; its ordinal is the fourth init argument when a camera opens, so a mode
     * set before start takes effect at init.
     */
    private SLAM_MODE mSLAMode = SLAM_MODE.SIX_DOF;
    /**
     * Set true by stop and false by start; onCameraFrameRev checks it first and drops frames while
     * it is true.
     */
    private volatile boolean paused;
    /**
     * A single listener that may be null; it receives start success, library failure and
     * camera-busy reports from the camera callbacks.
     */
    private IBrisatoSLAMListener brisatoSLAMListener;
    
    public BrisatoSLAMProService(
            Context context) {
        super(context);
    }

    
    /**
     * 设置Slam状态监听器。
     * 如果在外面设置过，那只有再次设置相当于覆盖上次数据
     */
    @Override
    public void setBrisatoSLAMListener( final IBrisatoSLAMListener listener ) {
        brisatoSLAMListener = listener; 
    }
    
    /*
     * 以下为初始化相关函数
     */
    @Override
    void verifyResult(int available) {
        // After the parent's check, a positive result marks the service connected but leaves
        // onServiceReady at 0 and tells every registered error listener that SLAM is ready.
        super.verifyResult(available);
        if( this.available ) {// success
            serviceConnected = true;
            onServiceReady = 0;
            if (mServiceErrorListener != null) {
                for (int i = 0; i < mServiceErrorListener.size(); i++) {
                    mServiceErrorListener.get(i).onServiceReady(BrisatoService.TYPE.SLAM,
                            true);
                }
            }

        }
    }

    // Camera Config Start
    HashMap<String, String> cameraConfigMap = null;
    /**
     * Defaults used when the config file lacks the matching keys; loadCameraConfig rewrites all
     * four each time it runs.
     */
    String leftCameraId = "2";
    String rightCameraId = "1";
    int previewWidth = 640;
    int previewHeight = 480;

    private void loadCameraConfig(){
        // 读取双镜头配置
        if (cameraConfigMap == null) {
            // The file is read only once and cached in cameraConfigMap, so later calls reuse the
            // map and do not see edits made to the file after the first load.
            cameraConfigMap = BrisatoVR.readConfigData("system/etc/BrisatoCameraConfig.txt");
        }
        // 左镜头的ID号
        leftCameraId = cameraConfigMap.containsKey("slam_left_camera_id") ? cameraConfigMap
                .get("slam_left_camera_id") : "2";
        // 右镜头的ID号
        rightCameraId = cameraConfigMap.containsKey("slam_right_camera_id") ? cameraConfigMap
                .get("slam_right_camera_id") : "1";


        // Integer.valueOf throws NumberFormatException if the value is not a decimal integer; a
        // value of 1280, for example, replaces the 640 default.
        previewWidth = cameraConfigMap.containsKey("slam_dual_camera_preview_width") ? Integer
                .valueOf(cameraConfigMap.get("slam_dual_camera_preview_width")) : 640;
        previewHeight = cameraConfigMap.containsKey("slam_dual_camera_preview_height") ? Integer
                .valueOf(cameraConfigMap.get("slam_dual_camera_preview_height")) : 480;


        // Only a missing left id is logged; the other keys fall back to their defaults silently.
        if (!cameraConfigMap.containsKey("slam_left_camera_id")) {
            BrisatoVR.logError("Please check the slam dual camera's config in BrisatoCameraConfig.txt !!!");
        }
    }
    // Camera Config End
    
    
    @Override
    boolean readyToInit() {
        // Camera settings are refreshed from the cached map before init, and init is never refused
        // here.
        loadCameraConfig();
        return true;
    }

    @Override
    void readyToExit() {
        stop(); 
    }
    
    /*
     * 以下为公共API接口 ---start---
     */
    /**
     * 开始Slam相关追踪<br/>
     * 
     */
    @Override
    public void start() {
        // 如果手势服务已开启，先关闭手势服务再开启双镜头预览
        BrisatoGestureService geService = (BrisatoGestureService) BrisatoService.getBrisatoService(BrisatoService.TYPE.GESTURE,getContext());
        if (geService.isEnable()) {
            geService.setEnableGesture(false);
            try {
                // Blocks the calling thread for 120 ms after disabling gestures and before the
                // dual camera is opened; an interrupt is only printed.
                Thread.sleep(120);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared before the cameras open so the first frames after a successful init are not
        // dropped.
        paused = false;
        initSlamApi();
    }

    @Override
    public void stop() {
        // paused is set first so frame callbacks that are still queued return at once;
        // BrisatoSLAMInterface.pause is called only if init had succeeded.
        paused = true;
        if( cameraService != null ) {
            cameraService.stopService();
            cameraService = null;
        }
        if (slamInitSucc) {
            BrisatoSLAMInterface.pause();
        }
        slamInitSucc = false;
        Log.d("ccc", "stopBrisatoSLAM");
    }

    @Override
    public void reset() {
        if (slamInitSucc) {
            // Sends the CMD_RESET ordinal with value 1 through BrisatoSLAMInterface.c; nothing is
            // sent before init succeeds.
            BrisatoSLAMInterface.c(SLAM_PARAM.CMD_RESET.ordinal(), 1);
        }
    }
    
    @Override
    public void setSLAMode( SLAM_MODE mode ) {
        // Not gated by slamInitSucc, unlike reset and the parameter setters: the new mode is
        // forwarded whenever it differs, and the stored mode is also what the next init uses.
        if( mode != mSLAMode ) { 
            mSLAMode = mode;
            BrisatoSLAMInterface.c(SLAM_PARAM.CMD_CHANGE_MODE.ordinal(), mode.ordinal());
        }
    }

    @Override
    public SLAM_MODE getSLAMode() {
        return mSLAMode;
    }
    
    @Override
    public float[] getProjection() {
        if (slamInitSucc) {
            // N is called twice; its second result is returned when the first is non-null,
            // otherwise the method falls through to null.
            if (BrisatoSLAMInterface.N() != null)
                return BrisatoSLAMInterface.N();
        }
        return null;
    }

    @Override
    public float[] getProjection(int width) {
        if (slamInitSucc) {
            return BrisatoSLAMInterface.e(width);
        }
        return null;
    }

    @Override
    public boolean isRunning() {
        if (slamInitSucc) {
            // Running means that init succeeded and that the reported state is RESUME.
            SLAM_RUN_STATE state = getRunningState();
            return state == SLAM_RUN_STATE.RESUME;
        }
        return false;
    }

    @Override
    public SLAM_RUN_STATE getRunningState() {
        // Reads the state without checking slamInitSucc. Any ordinal outside SLAM_RUN_STATE's
        // range maps to NONE, for example -1 or a value equal to values().length.
        int ordinal = BrisatoSLAMInterface.f(SLAM_PARAM.STATE_RUNNING.ordinal());
        return ordinal >= 0 && ordinal < SLAM_RUN_STATE.values().length ? SLAM_RUN_STATE.values()[ordinal] :SLAM_RUN_STATE.NONE;
    }
    
    @Override
    public boolean hasLoss() {
        if (slamInitSucc) {
            int value = BrisatoSLAMInterface.f(SLAM_PARAM.STATE_LOSS.ordinal());
            // Only the value 1 counts as loss; any other value, or a service that has not
            // initialized, gives false.
            return value == 1;
        }
        return false;
    }

    /**
     * 获取Slam矫正数据
     * @param surfaceRotation 原屏幕数据
     * @param surfacePosition 原移动数据
     * @param brisatoEyeRotation  矫正后的屏幕数据
     * @param brisatoEyePosition  矫正后的移动数据
     */
    @Override
    public void getRotAndPosMatrix(float[] surfaceRotation, float[] surfacePosition, float[] brisatoEyeRotation,
            float[] brisatoEyePosition) {
        if (slamInitSucc) {
            // The output arrays are written only after init succeeds; otherwise they are left
            // unchanged.
            BrisatoSLAMInterface.a(surfaceRotation, surfacePosition, brisatoEyeRotation,
                    brisatoEyePosition);
        }
    }
    
    /**
     * 获取SLAM参数 <br/>
     * @param paramID 参数ID {@link SLAM_PARAM }
     * @return 值，未初始化成功时为-255
     * 
     */
    @Override
    public int getParameterInt(int paramID) {
        if( slamInitSucc ) {
            return BrisatoSLAMInterface.f(paramID);
        }
        return -255;  // 操作错误
    }
    
    /**
     * 设置SLAM 参数
     * @param paramID 参数ID {@link SLAM_PARAM }
     * @param value 值
     */
    @Override
    public void setParameterInt(int paramID,int value ) {
        if( slamInitSucc ) {
            // Values set before init succeeds are dropped, not queued.
            BrisatoSLAMInterface.c(paramID, value);
        }
    } 
    
    @Override
    public String getParameters(String key){
        if( slamInitSucc ) {
            return BrisatoSLAMInterface.getParameters(key);
        }
        return null;
    }
    
    @Override
    public void setParameters(String key, String value){
        if( slamInitSucc ) {
            BrisatoSLAMInterface.setParameters(key, value);
        }
    }
    /*
     * 以下为公共API接口 ---end---
     */

    
    
    
    private void notifyServiceStatus(){
        // Mirrors slamInitSucc into the shared connection fields, with onServiceReady as 1 or 0,
        // and reports that result to every registered error listener.
        serviceConnected = slamInitSucc;
        onServiceReady = slamInitSucc? 1: 0;
        if (mServiceErrorListener != null) {
            for (int i = 0; i < mServiceErrorListener.size(); i++) {
                mServiceErrorListener.get(i).onServiceReady(BrisatoService.TYPE.SLAM,
                      	  serviceConnected);
            }
        }
    }
    
    
    private void initSlamApi() {
        // Each start fetches the CAMERA2 service and opens both cameras by the configured ids;
        // results arrive only through the callback below.
        cameraService = (BrisatoCamera2Service) BrisatoService.getBrisatoService(BrisatoService.TYPE.CAMERA2,mContext);
        cameraService.openDualCamera2(leftCameraId, rightCameraId, new BrisatoCamera2Device.StateCallback(){

            @Override
            public void onCameraOpened(BrisatoCamera2Device camera) {
                BrisatoVR.logDebug("DualCameraService->onCameraOpened."+ camera.getCameraId());
                // The preview runs in YUV_420_888, but init is told NV21 because onCameraFrameRev
                // converts each frame to NV21 before passing it on.
                camera.startPreview(null, previewWidth, previewHeight, ImageFormat.YUV_420_888, true); 
                int[] args = new int[4];
                args[0] = previewWidth;
                args[1] = previewHeight;
                args[2] = ImageFormat.NV21;
                args[3] = mSLAMode.ordinal();
                // This result decides the listener report, the sensor registration and the resume
                // below; false leaves later frames ignored.
                slamInitSucc = BrisatoSLAMInterface.a(getContext(), args);
                if (brisatoSLAMListener != null) {
                    if (slamInitSucc) {
                        brisatoSLAMListener.onStartSuccess(camera.getCameraId());
                    } else {
                        brisatoSLAMListener.onFailedLibError(camera.getCameraId());
                    }
                }
                // 注册底层传感器回调
                BrisatoVRService nvrsdk = BrisatoVR.getUsingBrisatoVRServiceGL();
                // Sensor listeners are registered only after a successful init and when the
                // tracking type is TRACKING_QUAT. Otherwise none are registered here.
                if (slamInitSucc 
                        && nvrsdk.getNVRSensor() != null
                        && nvrsdk.getNVRSensor().getTrackingType() == Platform.TRACKING_QUAT) {
                    SensorDataManager manager = nvrsdk.getNVRSensor().getSensorDataManager();
                    if (manager != null) {
                        manager.registerListener(Platform.TRACKING_TYPE_ACCELEROMETER);
                        manager.registerListener(Platform.TRACKING_TYPE_GYROSCOPE);
                        manager.registerListener(Platform.TRACKING_TYPE_TYPE_MAGNETIC_FIELD);
                    }else {
                        nvrsdk.getNVRSensor().autoRegisterAGMListener();
                    }
                }
                 if( slamInitSucc ) {
                      // Resume runs last, after the listener and sensors are set up, and only when
                      // init succeeded.
                      BrisatoSLAMInterface.resume(); 
                 }

            }

            @Override
            public void onCameraClosed(BrisatoCamera2Device camera) {
                BrisatoVR.logDebug("DualCameraService->onCameraClosed."+ camera.getCameraId());
                // A closed camera ends tracking: API calls return their not-initialized values
                // from here on, and the listener gets a camera-busy report.
                slamInitSucc = false;
                if( brisatoSLAMListener != null ) {
                    brisatoSLAMListener.onFailedCameraBusy(camera.getCameraId());
                }
            }

            @Override
            public void onCameraError(BrisatoCamera2Device camera, int errorCode) {
                slamInitSucc = false;
                BrisatoVR.logDebug("DualCameraService->onCameraError."+ camera.getCameraId());
                if( brisatoSLAMListener != null ) {
                    brisatoSLAMListener.onFailedCameraBusy(camera.getCameraId());
                }
            }

            @Override
            public void onCameraFrameRev(BrisatoCamera2Device camera,
                    ImageReader imageReader) {
                // paused is checked before slamInitSucc, so frames that arrive after stop are
                // dropped.
                if( paused )return;
                if( slamInitSucc ) {
                    // acquireLatestImage skips older queued frames, and the image is closed after
                    // conversion so the reader can reuse its buffer.
                    Image mImage = imageReader.acquireLatestImage();
                    if( mImage != null ) {
                            // Any camera other than DUAL_LEFT is sent as index 1.
                            byte[] data = BrisatoVR.YUV420toNV21(mImage);
                            // 0-left 1-right
                            BrisatoSLAMInterface.a(
                                    camera.getCameraId() == BrisatoCamera2Device.CAMERA_ID.DUAL_LEFT ? 0 : 1,
                                    data);
                            mImage.close();
                    }
                }
            }

        });
    }
    private static void dumpFile(final String fileName, final byte[] data,
            final int width, final int height) {
        // Compresses the NV21 data to a JPEG at quality 90 on a new thread; errors are thrown as
        // RuntimeException on that thread, not to the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileOutputStream outStream;
                try {
                    outStream = new FileOutputStream(fileName);
                } catch (IOException ioe) {
                    throw new RuntimeException("Unable to create output file "
                            + fileName, ioe);
                }
                try {
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21,
                            width, height, null);
                    yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90,
                            outStream);
                    outStream.close();
                } catch(IOException ioe) {
                    throw new RuntimeException("failed writing data to file "
                            + fileName, ioe);
                }
            }
        } ).start();
    
    }

    /**
     * Also returns true for an empty array, and for -0.0f entries, since -0.0f != 0 is false.
     */
    boolean isAllZero(float[] array) {
        for(float a : array) {
            if( a != 0 ) {
                return false;
            }
        }
        return true;
    }
}
