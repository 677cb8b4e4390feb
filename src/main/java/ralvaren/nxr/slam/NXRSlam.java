/*
 * Java bridge to the native "nxr_slam" library, which is loaded when the class is first
 * initialised. Public methods wrap private native methods, turning enums into their ordinals, and
 * store one listener per callback kind. The public on* methods route incoming events to the
 * matching stored listener and drop the event when none is set. Mapping runs in a fixed order:
 * startRecordMap goes to 6DOF, then stopRecordMap saves or discards the map and switches to CSLAM,
 * while startSlamWithMap loads a saved map instead.
 */
package ralvaren.nxr.slam;

import android.text.TextUtils;

import java.util.EnumSet;
import java.util.Set;

public class NXRSlam {
    static {
        // Every native method below depends on this load, and the JVM throws UnsatisfiedLinkError
        // if the library cannot be found.
        System.loadLibrary("nxr_slam");
    }

    public enum TofType {
        Depth_16,
        Depth_32,
        IR,
        Cloud,
        Raw,
        Eeprom
    }

    public enum RgbType {
        Preview,
        Capture
    }

    public enum Codec {
        YUYV,
        YUV420p,
        JPEG,
        NV12,
        BITSTREAM
    }

    /**
     * Ordinals are the int type codes: startStreaming sends them to native code and onStreamData
     * and onStream index values() with them, so reordering constants changes the mapping.
     */
    public enum RawDataType {
        NONE,          // 0
        EYETRACKING,
        RGB,
        TOF,
        FISHEYE,
        THERMAL
    }

    /**
     * onNxrStatus decodes both this enum and NxrStatus by ordinal, so constant order must match
     * the ints it receives.
     */
    public enum NxrStatusType {
        NXR_QVR_CLIENT,
        NXR_QVR_LOCATION
    }

    public enum NxrStatus {
        RESTART,
        LOC_LOST,
        LOC_RESUME
    }

    /**
     * switchMode sends the ordinal, so MODE_3DOF is 0 and MODE_6DOF is 1.
     */
    public enum Mode {
        MODE_3DOF, MODE_6DOF
    }

    /**
     * This enum, TOFFPS and RgbResolution are sent as ordinals through setParameterIA, so constant
     * order is part of the contract.
     */
    public enum TOFStreamMode {
        ONLY_DEPTH,
        ONLY_CLOUD,
        DEPTH_CLOUD,
        NONE,
        CLOUD_ON_LEFTHAND_SLAM,
    }

    public enum TOFFPS {
        TOF_FPS_5,
        TOF_FPS_10,
        TOF_FPS_15,
        TOF_FPS_20,
        TOF_FPS_25,
        TOF_FPS_30
    }

    public enum RgbResolution {
        RGB_1920x1080,
        RGB_1280x720,
        RGB_640x480,
        RGB_320x240,
        RGB_2560x1920,
        TOF
    }

    /**
     *                   0,          1,          2,          3,     4,      5
     * FORMAT_NONE / FORMAT_YUYV / FORMAT_YUV420 / FORMAT_RGB / FORMAT_RGBA / FORMAT_H264
     */
    public enum RgbFormat {
        FORMAT_NONE,
        FORMAT_YUYV,
        FORMAT_YUV420,
        FORMAT_RGB,
        FORMAT_RGBA,
        FORMAT_H264
    }

    /**
     * Created on first getInstance call; the constructor is public too, so separately built
     * instances exist alongside this one.
     */
    private static NXRSlam self = null;

    public static NXRSlam getInstance() {
        if(self == null) {
            self = new NXRSlam();
        }
        return self;
    }

    public NXRSlam() {

    }

    /**
     * Conversion happens only when a listener is set; an int outside the enum range makes values()
     * indexing throw ArrayIndexOutOfBoundsException.
     */
    public void onNxrStatus(int type_value, int status_value) {
        if(mOnNxrStatusListener != null) {
            NxrStatusType type = NxrStatusType.values()[type_value];
            NxrStatus status = NxrStatus.values()[status_value];
            mOnNxrStatusListener.onNxrStatus(type, status);
        }
    }

    private onPlaneDetectionListener mPlaneDetectionListener;
    private onStreamDataListener mStreamListener;
    /**
     * Types started through startStreaming and not yet stopped; stopStreaming clears
     * mStreamListener once this set becomes empty.
     */
    private final Set<RawDataType> mStreamingTypes = EnumSet.noneOf(RawDataType.class);
    private onMapListener mMapListener;
    private onNxrStatusListener mOnNxrStatusListener;
    private onStreamListener mOnStreamListener;
    private onSlamDataListener mOnSlamDataListener;

    /*******************************************************************************回调方式********************************/
    //回调接口方式
    public void onPlane(NXRPlaneData planeData) {
        // Events arriving with no listener registered are silently dropped; the same holds for the
        // other on* forwarders.
        if(mPlaneDetectionListener != null)
            mPlaneDetectionListener.onPlaneDetected(planeData);
    }

    public void onMapPercent(float percent) {
        if(mMapListener != null)
            mMapListener.onMapPercent(percent);
    }

    public void onMapStatusAndQuality(int status, int quality) {
        if(mMapListener != null)
            mMapListener.onMapStatusAndQuality(status, quality);
    }
    public void onStreamData(int type, NXRStreamData streamData) {
        if(mStreamListener != null) {
            // Every streaming type shares the one listener, so the type is decoded here to tell
            // them apart.
            mStreamListener.onStreamData(RawDataType.values()[type], streamData);
        }
    }

    public void onSlamData(NXRSlamData nxrSlamData){
        if(mOnSlamDataListener != null)
            mOnSlamDataListener.onSlamData(nxrSlamData);
    }

    /**
     * The listener is stored before the native registration, and the native int result is returned
     * unchanged.
     */
    public int registerDetectTagCallback(onSlamDataListener callBack, double tagSquareSize, int subsampleRate){
        this.mOnSlamDataListener = callBack;
        return registerDetectTagCallback(tagSquareSize, subsampleRate);
    }

    public void onStream(int type, NxrStream streamData) {
        if(mOnStreamListener != null) {
            mOnStreamListener.onStream(RawDataType.values()[type], streamData);
        }
    }

    /**
     * Returns the native result directly; uninit likewise calls straight through.
     */
    public boolean init() {
        return initSLAM();
    }

    public void uninit() {
        uninitSLAM();
    }

    public boolean startPlaneDetection(onPlaneDetectionListener listener) {
        // Set before the native start, so onPlane calls made during or after the start reach this
        // listener.
        mPlaneDetectionListener = listener;
        return startPlaneDetect();
    }

    public boolean stopPlaneDetection() {
        // Cleared before the native stop, so planes reported afterwards are dropped even if the
        // stop returns false.
        mPlaneDetectionListener = null;
        return stopPlaneDetect();
    }

    /**
     * Reports whether the switch to 6DOF succeeded.
     */
    public boolean startSlam() {
        return switchMode(Mode.MODE_6DOF);
    }

    public void setUseExternalData(boolean enable) {
        enableExternalData(enable);
    }

    /**
     * Arrays are passed through unchanged; setUseExternalData switches this external input on or
     * off.
     */
    public void refreshExternalData(float[] rotation, float[] translation,  float[] gyro) {
        updateExternalData(rotation, translation, gyro);
    }

    public void stopSlam() {
        // The switchMode result is discarded, so callers cannot tell whether the switch to 3DOF
        // succeeded.
        switchMode(Mode.MODE_3DOF);
    }

    public boolean startSlamWithMap(String mapPath, onMapListener listener) {
        // A null or empty path returns false before the listener is stored or the mode changes.
        if(TextUtils.isEmpty(mapPath)) {
            return false;
        }

        mMapListener = listener;
        // The switchMode result is ignored; only the map load result is returned.
        switchMode(Mode.MODE_6DOF);
        return loadMapAndSwitchToCslam(mapPath);
    }

    public boolean startRecordMap(onMapListener listener) {
        // Going to 3DOF first and then to 6DOF restarts tracking for a fresh map, and true is
        // returned whatever either switch reports.
        stopSlam();
        mMapListener = listener;
        switchMode(Mode.MODE_6DOF);

        return true;
    }

    public boolean stopRecordMap(String mapPath) {
        // A null or empty path switches to CSLAM without saving the recorded map; otherwise the
        // map is saved to that path before the switch.
        if(TextUtils.isEmpty(mapPath)) {
            return switchToCslam();
        } else {
            return saveMapAndSwitchToCslam(mapPath);
        }
    }
    public boolean switchMode(Mode mode) {
        return switchMode(mode.ordinal());
    }

    public boolean startStreaming(RawDataType type, onStreamDataListener listener) {
        // The listener is replaced for all types: starting RGB with listener A and then TOF with B
        // sends both streams to B.
        mStreamListener = listener;
        // The type is added before the native call, so it stays in the set even when that call
        // returns false.
        mStreamingTypes.add(type);
        return startStreaming(type.ordinal());
    }

    public boolean startStreamingV2(RawDataType type, onStreamListener listener) {
        // Replaces mOnStreamListener and does not add the type to mStreamingTypes, so
        // stopStreaming does not affect this listener.
        mOnStreamListener = listener;
        return startStreamingV2(type.ordinal());
    }

    /**
     * All stream types share mStreamListener, so it is cleared only when the last running type
     * stops.
     */
    public boolean stopStreaming(RawDataType type) {
        // With RGB and TOF running, stopping RGB leaves {TOF} and keeps the listener; stopping TOF
        // then empties the set and clears it.
        mStreamingTypes.remove(type);
        if (mStreamingTypes.isEmpty()) mStreamListener = null;
        return stopStreaming(type.ordinal());
    }

    public void setLed(int open, int power, int delay) {
        // Sends command 90002 with three ints in the order open, power, delay; the count argument
        // equals the array length.
        setParameterIA(90002, new int[] {open, power, delay}, 3);
    }

    public void setAec(int open, int gain, int times) {
        // Command 90001 takes open, gain and times in that order.
        setParameterIA(90001, new int[] {open, gain, times}, 3);
    }

    public void setTofStreamMode(TOFStreamMode mode) {
        // One-element array holding the mode's ordinal; the FPS and resolution setters below
        // follow the same pattern.
        setParameterIA(90004, new int[] {mode.ordinal()}, 1);
    }

    public void setTOFFps(TOFFPS mode) {
        setParameterIA(90006, new int[] {mode.ordinal()}, 1);
    }

    public void setRgbResolution(RgbResolution mode) {
        setParameterIA(90007, new int[] {mode.ordinal()}, 1);
    }

    public void setNxrStatusListener(onNxrStatusListener listener) {
        mOnNxrStatusListener = listener;
    }

    public void setRgbFormat(RgbFormat format) {
        // Passes the ordinal, matching the numbers listed in the RgbFormat comment.
        setRgbFormat(format.ordinal());
    }
    /*******************************************************************************回调方式********************************/

    public boolean toRGBA(byte[] srcData, int srcDataSize, int format, int srcWidth, int srcHeight, long srcTimeStamp,
                          byte[] rgbaData,  int dstRgbaWidth, int dstRgbaHeight, long originCalcTimeStamp) {
        // Arguments are passed to the native converter unchanged; the boolean is its result.
        return getRGBA(srcData, srcDataSize, format, srcWidth, srcHeight, srcTimeStamp, rgbaData, dstRgbaWidth, dstRgbaHeight, originCalcTimeStamp);
    }

    public boolean toRGB(byte[] srcData, int srcWidth, int srcHeight, long srcTimeStamp,
                         byte[] img, int width, int height, long timeStamp) {
        return getRGB(srcData, srcWidth, srcHeight, srcTimeStamp, img, width, height, timeStamp);
    }

    public boolean xvExtract3dPointsFromMap(String filePath, String pcdFilePath) {
        return extract3dPointsFromMap(filePath, pcdFilePath);
    }

    /**
     * Without a tag size this calls the first native variant; the overload below adds the size and
     * calls the second.
     */
    public int xvRedefineMapCoordinateFromTag(String originMapFile, String newMapFile) {
        return redefineMapCoordinateFromTag(originMapFile, newMapFile);
    }

    public int xvRedefineMapCoordinateFromTag(String originMapFile, String newMapFile, double tag_square_size){
        return redefineMapCoordinateFromTag2(originMapFile, newMapFile, tag_square_size);
    }

    /**
     * Each call returns a fresh NXRSlamData from the native side; the overload with a size calls
     * detectTag2.
     */
    public NXRSlamData xvDetectTag(){
        return detectTag();
    }

    public NXRSlamData xvDetectTag(double tag_square_size){
        return detectTag2(tag_square_size);
    }

    public boolean getNxrTrackingData(long predictionNS, float[] position, float[] rotation) {
        // The long prediction is widened to float by Java, since the native method declares a
        // float parameter.
        return getTrackingData(predictionNS, position, rotation);
    }

    public NXRSlamData getNxrSlamData(float prediction) {
        return getSlamData(prediction);
    }

    public boolean write(byte[] data, int len) {
        // Caller's buffer and length go straight to the native HID write; read works the same way.
        return hidWrite(data, len);
    }

    public boolean read(byte[] data, int len) {
        return hidRead(data, len);
    }

    /**
     * Switches verbose native logging on or off.
     */
    public void enableNativeLog(boolean enable) {
        enableLog(enable);
    }


    private native boolean initSLAM();
    private native void uninitSLAM();

    //判断开启平面检测是否成功
    private native boolean startPlaneDetect();
    private native boolean stopPlaneDetect();
    private native boolean startStreaming(int type);
    private native boolean stopStreaming(int type);

    //设置平定位或者立体位置定位模式
    private native boolean switchMode(int mode);
    private native boolean switchToCslam();
    private native boolean loadMapAndSwitchToCslam(String path);
    private native boolean saveMapAndSwitchToCslam(String path);

    //是否支持详细的日志打印
    private native void enableLog(boolean enable);
    private native NXRSlamData getSlamData(float prediction);

    private native void setParameterIA(int cmd, int[] data, int num);

    private native boolean hidWrite(byte[] data, int len);
    private native boolean hidRead(byte[] data, int len);
    private native boolean startStreamingV2(int type);

    private native void enableExternalData(boolean enable);
    private native void updateExternalData(float[] rotation, float[] translation, float[] gyro);

    private native boolean getRGBA(byte[] srcData, int srcDataSize, int format, int srcWidth, int srcHeight, long srcTimeStamp,
                                   byte[] rgbaData,  int dstRgbaWidth, int dstRgbaHeight, long originCalcTimeStamp);

    private native boolean getRGB(byte[] srcData, int srcWidth, int srcHeight, long srcTimeStamp,
                                  byte[] img, int width, int height, long timeStamp);

    private native void setRgbFormat(int format);

    private native boolean extract3dPointsFromMap(String filePath, String pcdFilePath);

    private native boolean getTrackingData(float timestampInFuture, float[] position, float[] rotation);

    private native int redefineMapCoordinateFromTag(String originMapFile, String newMapFile);

    private native int redefineMapCoordinateFromTag2(String originMapFile, String newMapFile, double tag_square_size);

    private native NXRSlamData detectTag();

    private native NXRSlamData detectTag2(double tag_square_size);

    public native void enableRecenter(boolean enable);

    // DONGLE_CTRL坐标系转化到控制器真实的坐标系
    public native boolean toRealCtrlPose(float[] rotation, float[] translation, float[] rotationOut, float[] translationOut);

    private native int registerDetectTagCallback(double tag_square_size, int subsample_rate);

    /**
     * Leaves mOnSlamDataListener set, so only the native registration is removed.
     */
    public native void unregisterDetectTagCallback(int handle);
};
