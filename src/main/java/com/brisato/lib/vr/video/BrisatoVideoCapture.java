/*
 * Records rendered VR frames to an MP4 file, or takes a screenshot through the same capture path,
 * using one shared instance that the render loop drives. The caller first sets the service and the
 * surface size, then calls startCapture or startScreenShot, which checks the preconditions, picks
 * the output file and sets a frame budget. On the GL thread, onBeginDrawFrame sets up screen GL
 * state on one frame and the recorder and encoder on a later one. onFinishDrawFrame counts even
 * frame ticks and sends each one to the recorder until the budget runs out, then stopCaptureCore
 * resets all state and stops the encoder.
 */
package com.brisato.lib.vr.video;

import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import com.brisato.lib.vr.NVRUtils;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.listener.NVRScreenShotListener;
import com.brisato.lib.vr.listener.NVRVideoCaptureListener;
import com.brisato.service.BrisatoGestureService;
import com.brisato.service.BrisatoRecordService;
import com.brisato.service.BrisatoService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;

public class BrisatoVideoCapture {
    BrisatoGLRecorder brisatoGLRecoder;
    boolean startCaptured = false;
    /**
     * Frames counted so far in this session; the render thread compares it with
     * endCaptureFrameCount, which stopCapture may lower from another thread.
     */
    volatile int startCaptureFrameCount = 0;
    volatile int endCaptureFrameCount = 0;

    BrisatoScreenRectangle screenRectangle;

    File mp4File;
    /**
     * Surface size from onSurfaceChanged, passed to the recorder's init; -1 until the surface is
     * known.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    private EGLConfig mConfig;
    private boolean initGLRecorder = false;

    static final String DIR_NAME = "BrisatoCapture";
    static final String FILE_NAME = "VIDEO_%s.mp4";

    private BrisatoVRService mBrisatoVRService;
    /**
     * Frames budgeted per requested second; for example 10 seconds gives a limit of 330 counted
     * frames.
     */
    static final int FRAMES_PER_SECONDS = 33;

    //fbo 是否为纹理
    boolean isDirectRender = false;                                     //用途来判断第二次在surface1绘制时候 需要一个offScreen Texture
    boolean isScreenShot = false;
    private boolean isScreenShotUseCameraBg = false;
    String screenShotFilePath;
    NVRScreenShotListener screenShotListener;
    NVRVideoCaptureListener videoCaptureListener;
    public static int CAMERA_ID = 0;
    private int engineType = -1;

    private boolean isSupportSGVRPlatform = false;
    public static final int BIT_RATE = 4000000;
    private int bitRate = BIT_RATE;

    /**
     * Defaults stay in place until onBeginDrawFrame reads the real viewport on the first captured
     * frame.
     */
    private int mFboWidth = 1280, mFboHeigth = 720;

    public int getFboHeigth() {
        return mFboHeigth;
    }

    public int getFboWidth() {
        return mFboWidth;
    }

    private static volatile BrisatoVideoCapture instance = null;

    private BrisatoVideoCapture() {

    }

    /**
     * Double-checked locking; the volatile instance field lets a second thread see a fully built
     * object.
     */
    public static BrisatoVideoCapture getInstance() {
        if (instance == null) {
            synchronized (BrisatoVideoCapture.class) {
                if (instance == null) {
                    instance = new BrisatoVideoCapture();
                }
            }
        }
        return instance;
    }

    /**
     * Stops any running capture and releases GL resources before dropping the instance, so the
     * next getInstance call builds a fresh one.
     */
    public static void clear() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    public boolean isUnity() {
        return engineType == 3;
    }

    /**
     * Must run before startCapture, which fails through onFailed while no service is set. The
     * direct-render flag is copied here and then forced on in the special engine and mode case
     * below.
     */
    public void setBrisatoVRService(BrisatoVRService brisatoVRService) {
        this.mBrisatoVRService = brisatoVRService;
        isSupportSGVRPlatform = brisatoVRService.getPlatform().isSupportUnityDTR();
        engineType = mBrisatoVRService.getEngineType();
        hasCamera = NVRUtils.hasCamera(mBrisatoVRService.getContext());
        isDirectRender = mBrisatoVRService.isEnableDirectRender();

        // Unity 平台在偏轴 + Marker 模式下强制使用离屏渲染
        if (mBrisatoVRService.getRealEngineType() == 3 && BrisatoVR.isOffAxisAndMarkerForUnity()) {
            isDirectRender = true;
            BrisatoVR.logDebug("Unity Platform Set isDirectRender is true In Offaxis&Marker Mode !");
        }
    }

    /**
     * Produces names such as VIDEO_yyyyMMdd_HHmmss.mp4 from the current local time, so two
     * captures started in the same second get the same name.
     */
    private String generateFileName() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String today = sdf.format(date);
        return String.format(Locale.CHINESE, FILE_NAME, today);
    }

    public void startCapture(NVRVideoCaptureListener listener, BrisatoRecordService brisatoRecordService) {
        this.startCapture(listener, brisatoRecordService, null, BIT_RATE, -1);
    }

    public void startCapture(NVRVideoCaptureListener listener, BrisatoRecordService brisatoRecordService, int seconds) {
        this.startCapture(listener, brisatoRecordService, null, BIT_RATE, seconds);
    }

    public void startCapture(NVRVideoCaptureListener listener, BrisatoRecordService brisatoRecordService, int bitRate, int seconds) {
        this.startCapture(listener, brisatoRecordService, null, bitRate, seconds);
    }

    /**
     * The flags are set before the shared start path runs. If any precondition fails,
     * startCaptured stays false and the screenshot flag is cleared again. A screenshot still
     * writes a temporary MP4 in the default folder, and stopCaptureCore deletes it.
     */
    public void startScreenShot(BrisatoRecordService brisatoRecordService, String filePath, NVRScreenShotListener listener, boolean useCameraBg) {
        this.screenShotFilePath = filePath;
        this.screenShotListener = listener;
        this.isScreenShot = true;
        this.isScreenShotUseCameraBg = useCameraBg;
        this.startCapture(null, brisatoRecordService, null, BIT_RATE, -1, useCameraBg);
        if (!startCaptured) this.isScreenShot = false;
    }

    public void startCapture(NVRVideoCaptureListener listener, BrisatoRecordService brisatoRecordService, String filePath, int bitRate, int seconds) {
        this.startCapture(listener, brisatoRecordService, filePath, bitRate, seconds, true);
    }

    /**
     * Checks the preconditions in order and reports the first failure through onFailed on the
     * listener, if there is one. Gesture input is turned off before the record service check, so
     * it stays off even when that check fails.
     */
    public void startCapture(NVRVideoCaptureListener listener, BrisatoRecordService rs, String filePath, int bitRate, int seconds, boolean useCameraBg) {
        this.videoCaptureListener = listener;
        this.isScreenShotUseCameraBg = useCameraBg;
        this.bitRate = bitRate;
        if (rs != null) {
            BrisatoGestureService brisatoGestureService = (BrisatoGestureService) BrisatoService.getBrisatoService(BrisatoService.TYPE.GESTURE, rs.getContext());
            //开始录制时，手势默认关闭
            if (brisatoGestureService.isEnable()) {
                brisatoGestureService.setEnableGesture(false);
                try {
                    Thread.sleep(120); //关闭手势后稍作等待
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Fails if the record service is missing or disconnected, or if the plugin reports no
        // recording support.
        if (rs == null || !rs.isServiceConnected() || !BrisatoVR.isPluginRecordSupported()) {
            Log.e("ccc", "startCapture failed , because brisatoRecordService is null or not connected " + BrisatoVR.isPluginRecordSupported());
            if (this.videoCaptureListener != null) {
                videoCaptureListener.onFailed();
            }
            return;
        }
        int version = 0;
        // Rejects native SDK versions below 223.
        if ((version = BrisatoVR.getSdkVersion()) < 223) {
            Log.e("ccc", "startCapture failed , because sdk version is lower than 223, current is " + version + ", please update libnvr_v2.so ! ");
            if (this.videoCaptureListener != null) {
                videoCaptureListener.onFailed();
            }
            return;
        }
        if (this.mBrisatoVRService == null) {
            Log.w("ccc", "mBrisatoVRService == null");
            if (videoCaptureListener != null) {
                videoCaptureListener.onFailed();
            }
            return;
        }
        Log.d("ccc", String.format("sdk status : isDirectRender[%b],distortion[%b]", isDirectRender, this.mBrisatoVRService.isDistortionEnabled()));

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("ccc", "SDCard not mounted, so capture failed !!!!" + Environment.getExternalStorageState());
            if (this.videoCaptureListener != null) {
                videoCaptureListener.onFailed();
            }
            return;
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = rootPath + File.separator + BrisatoVideoCapture.DIR_NAME;

        //filePath 可能已经是个指定的文件全路径
        if (filePath != null) {
            mp4File = new File(filePath);
            new File(mp4File.getParent()).mkdirs(); //创建该文件的目录
        } else {
            //sd卡是可用的，执行如下代码
            new File(dirPath).mkdir();
            mp4File = new File(dirPath + File.separator + generateFileName());
        }

        // The recorder is built once and reused by later captures, so it keeps the screen
        // rectangle that existed when it was first built.
        if (brisatoGLRecoder == null) {
            brisatoGLRecoder = new BrisatoGLRecorder(screenRectangle);
        }
        startCaptured = true;
        startCaptureFrameCount = 0;
        // -1 means no time limit in practice: 86400 seconds times 33 gives a budget of 2,851,200
        // frames.
        if (seconds == -1) seconds = 60 * 60 * 24; // 24 hours
        endCaptureFrameCount = seconds * FRAMES_PER_SECONDS;
        // Key 58 is set to 1 here and set back to 0 in stopCaptureCore.
        mBrisatoVRService.setIntKeyValue(58, 1);
        if (screenRectangle != null) {
            if (BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.XVISIO) {
                screenRectangle.startStreaming();
            }
        }

        Log.d("ccc", ">>>>>> startCapture");
    }

    public void stopCapture() {
        // Only moves the limit to the counter, so the next even frameTick in onFinishDrawFrame
        // stops capture on the render thread; the render thread's increment can't undo it.
        // Stopping before startCapture has run does nothing, because startCapture sets the limit
        // again.
        endCaptureFrameCount = startCaptureFrameCount;
    }

    /**
     * 封装stopCapture的核心动作
     */
    private void stopCaptureCore() {
        // Guards against running twice, for example when destroy follows a stop that has already
        // finished.
        if (!this.startCaptured) return;
        if (isScreenShot) {
            if (mp4File != null) {
                mp4File.delete();
            }
        }
        startCaptured = false;
        initGLRecorder = false;
        endCaptureFrameCount = 0;
        startCaptureFrameCount = 0;
        screenShotFilePath = null;
        isScreenShot = false;

        mBrisatoVRService.setIntKeyValue(58, 0);

        if (brisatoGLRecoder != null) {
            // The listener is handed to the recorder, which reports the end of encoding.
            brisatoGLRecoder.stopEncoder(videoCaptureListener);
        }
        Log.d("ccc", ">>>>>> stopCapture");
    }

    /**
     * Runs on the GL thread at the start of each frame. Setup is spread over frames: first the
     * screen rectangle's GL state and the viewport, then, on a later frame, the recorder and
     * encoder. Only after that does each frame start an off-screen draw when direct render is on.
     */
    public void onBeginDrawFrame() {
        if (!startCaptured) {
            return;
        }
        if (screenRectangle != null && !screenRectangle.isInitedGLInfo()) {
            /**
             * 这里的 isVertical 表示是否绘制到纹理，
             * Unity 下固定为 false。
             */
            boolean isVertical = engineType == 3 ? false : isDirectRender;
            screenRectangle.initGLInfo(isVertical);
            // The current viewport is taken as the FBO size; the returned array holds x, y, width
            // and height in that order.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, fboviewport, 0);
            mFboWidth = fboviewport[2];
            mFboHeigth = fboviewport[3];
            return;
        }

        if (!this.initGLRecorder) {
            try {
                brisatoGLRecoder.init(mWidth, mHeight, mConfig, isScreenShot);
                brisatoGLRecoder.startEncoder(mp4File, bitRate);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ccc", "startEncoder failed >>>>> " + e.getLocalizedMessage());
                if (videoCaptureListener != null) {
                    videoCaptureListener.onFailed();
                    videoCaptureListener = null;
                }
                // The next even frame stops the capture, before any frame reaches the encoder.
                stopCapture();
            } finally {
                // Set even when startup throws, so the encoder is not retried on every frame; the
                // failed session then ends at the next even frame tick.
                this.initGLRecorder = true;
            }
        } else {
            //离屏渲染到 fbo
            if (isDirectRender) {
                screenRectangle.beginOffScreenTextureDraw();
            }
        }
    }

    /**
     * Only even frame ticks are counted and recorded. The limit is checked before the count goes
     * up, so a limit of N records N counted frames and stops on the next even tick.
     */
    public void onFinishDrawFrame(long frameTick) {
        if (!this.startCaptured || !this.initGLRecorder) return;
        if (isDirectRender) {
            // Closes the off-screen draw that onBeginDrawFrame opened, even on odd ticks that are
            // not recorded.
            screenRectangle.endOffScreenTextureDraw();
        }
        //帧率控制，隔帧录制
        if (frameTick % 2 == 0) {
            if (startCaptureFrameCount >= endCaptureFrameCount) { //录制结束接口
                stopCaptureCore();
                return;
            }
            startCaptureFrameCount++;
            //截图时跳过前 11 帧
            if (isScreenShot && startCaptureFrameCount < 12) return;

            if (brisatoGLRecoder != null) {
                brisatoGLRecoder.onDrawCaptureFrame(isDirectRender, engineType == 3, isSupportSGVRPlatform);
            }
        }
    }

    /**
     * Each surface change replaces the screen rectangle, and the new one has no GL state yet, so
     * the next captured frame sets it up again.
     */
    public void onSurfaceChanged(EGLConfig config, int width, int height) {
        mWidth = width;
        mHeight = height;
        mConfig = config;

        Log.d("ccc", "VideoCapture.onSurfaceChanged = " + mWidth + "," + mHeight + ", >>>>>> isDirectRender = " + isDirectRender);
        screenRectangle = new BrisatoScreenRectangle(hasCamera, mWidth, mHeight);
    }

    boolean hasCamera = false;

    /**
     * Besides stopping capture, this drops the recorder and the screen rectangle and clears both
     * listeners, so the next capture builds them again.
     */
    public void destroy() {
        this.stopCaptureCore();
        isScreenShot = false;

        brisatoGLRecoder = null;

        if (screenRectangle != null) {
            screenRectangle.clearInGLThread();
            screenRectangle.uninitNxrSlam();
            screenRectangle = null;
        }
        screenShotListener = null;
        videoCaptureListener = null;
        Log.d("ccc", "BrisatoVideoCapture->destroy");
    }

    private CaptureCameraType captureCameraType;

    public CaptureCameraType getCaptureCameraType() {
        return captureCameraType;
    }

    public void setCaptureCameraType(CaptureCameraType captureCameraType) {
        this.captureCameraType = captureCameraType;
    }

    /**
     * These buffer ids are only stored and returned here; the caller sets them with setBufferId.
     */
    private int frameBufferId;
    private int colorBufferId;
    int[] fboviewport = new int[4];

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public void setBufferId(int frameBufferId, int colorBufferId) {
        this.frameBufferId = frameBufferId;
        this.colorBufferId = colorBufferId;
    }

    public int getColorBufferId() {
        return colorBufferId;
    }

    public boolean isScreenShot() {
        return isScreenShot;
    }

    public boolean isScreenShotWithCameraBg() {
        return isScreenShotUseCameraBg;
    }

    public String getFilePath() {
        // While a screenshot is in progress this returns the caller's target path, not the
        // temporary MP4, and it returns null before any file has been chosen.
        return isScreenShot ? screenShotFilePath : mp4File == null ? null : mp4File.getAbsolutePath();
    }

    public NVRScreenShotListener getScreenShotListener() {
        return screenShotListener;
    }

    public boolean isStartCaptured() {
        return startCaptured;
    }

    public BrisatoVRService getBrisatoVRService() {
        return mBrisatoVRService;
    }

    private int videoSize = 2;

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int size) {
        videoSize = size;
    }

    /**
     * Maps the size code to pixels: 1 gives 720x480, 2 (the default) gives 1280x720 and 3 gives
     * 1920x1080. Any other code leaves both values at 0.
     */
    public int[] getVideoWidthHeight() {
        int videoWidth = 0, videoHeight = 0;
        int videoSize = BrisatoVideoCapture.getInstance().getVideoSize();
        switch (videoSize) {
            case 1:
                videoWidth = 720;
                videoHeight = 480;
                break;
            case 2:
                videoWidth = 1280;
                videoHeight = 720;
                break;
            case 3:
                videoWidth = 1920;
                videoHeight = 1080;
                break;
        }
        return new int[]{videoWidth, videoHeight};
    }
}
