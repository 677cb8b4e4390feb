/*
 * Bridges Java callers to the native nxrsensor_xv_library through one shared instance. Public
 * start and register methods store a listener in a field and then call a private native
 * counterpart. The native side later calls the public on* methods, which pass each event to the
 * stored listener or drop it when the field is null. Mode switching and recentering go through a
 * separate NxrSensorLibrary instance, which initLibrary must have initialised first. Many device
 * settings are sent as small int arrays through setParameterIA keyed by a numeric id, and each
 * listener field is replaced whenever its start or register method is called again.
 */
package ralvaren.nxrsensor.library;

import android.text.TextUtils;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

import ralvaren.nxrsensor.library.calibration.DisplayCalibration;
import ralvaren.nxrsensor.library.calibration.FishEyeCalibration;
import ralvaren.nxrsensor.library.calibration.RgbCalibration;
import ralvaren.nxrsensor.library.calibration.TofCalibration;
import ralvaren.nxrsensor.library.data.Descriptor;
import ralvaren.nxrsensor.library.data.ETCoefficient;
import ralvaren.nxrsensor.library.data.ETGazeData;
import ralvaren.nxrsensor.library.data.ETPoint2D;
import ralvaren.nxrsensor.library.data.ETPointFinish;
import ralvaren.nxrsensor.library.data.ETPointProcess;
import ralvaren.nxrsensor.library.data.NxrCnnObject;
import ralvaren.nxrsensor.library.data.NxrCnnRawData;
import ralvaren.nxrsensor.library.data.NxrDetectData;
import ralvaren.nxrsensor.library.data.NxrDeviceSetting;
import ralvaren.nxrsensor.library.data.NxrGesture;
import ralvaren.nxrsensor.library.data.NxrMicData;
import ralvaren.nxrsensor.library.data.NxrPlaneData;
import ralvaren.nxrsensor.library.data.NxrPointCloud;
import ralvaren.nxrsensor.library.data.NxrPointD;
import ralvaren.nxrsensor.library.data.NxrRawData;
import ralvaren.nxrsensor.library.data.NxrSkeleton;
import ralvaren.nxrsensor.library.data.NxrStream;
import ralvaren.nxrsensor.library.data.NxrStreamData;
import ralvaren.nxrsensor.library.data.NxrStreamV4;
import ralvaren.nxrsensor.library.data.NxrSurface;
import ralvaren.nxrsensor.library.data.NxrTrackingData;
import ralvaren.nxrsensor.library.data.NxrVersion;
import ralvaren.nxrsensor.library.data.TagDetection;
import ralvaren.nxrsensor.library.data.XvDeviceInfo;
import ralvaren.nxrsensor.library.listener.OnCnnObjectListener;
import ralvaren.nxrsensor.library.listener.OnCnnRawDataListener;
import ralvaren.nxrsensor.library.listener.OnDetectDataListener;
import ralvaren.nxrsensor.library.listener.OnETGazeListener;
import ralvaren.nxrsensor.library.listener.OnETPointFinishListener;
import ralvaren.nxrsensor.library.listener.OnETPointProcessListener;
import ralvaren.nxrsensor.library.listener.OnEventListener;
import ralvaren.nxrsensor.library.listener.OnGestureListener;
import ralvaren.nxrsensor.library.listener.OnMapListener;
import ralvaren.nxrsensor.library.listener.OnMapV2Listener;
import ralvaren.nxrsensor.library.listener.OnMicDataListener;
import ralvaren.nxrsensor.library.listener.OnOrientationListener;
import ralvaren.nxrsensor.library.listener.OnPlaneDetectionListener;
import ralvaren.nxrsensor.library.listener.OnPoseListener;
import ralvaren.nxrsensor.library.listener.OnRawDataListener;
import ralvaren.nxrsensor.library.listener.OnSkeletonListener;
import ralvaren.nxrsensor.library.listener.OnSpeakerListener;
import ralvaren.nxrsensor.library.listener.OnStreamDataListener;
import ralvaren.nxrsensor.library.listener.OnStreamDataV2Listener;
import ralvaren.nxrsensor.library.listener.OnStreamDataV3Listener;
import ralvaren.nxrsensor.library.listener.OnStreamDataV4Listener;
import ralvaren.nxrsensor.library.listener.OnSurfaceListener;
import ralvaren.nxrsensor.library.type.DistanceMode;
import ralvaren.nxrsensor.library.type.Mode;
import ralvaren.nxrsensor.library.type.PlaneType;
import ralvaren.nxrsensor.library.type.RawDataType;
import ralvaren.nxrsensor.library.type.RgbResolution;
import ralvaren.nxrsensor.library.type.SlamMode;
import ralvaren.nxrsensor.library.type.ThermalMode;
import ralvaren.nxrsensor.library.type.TofFPS;
import ralvaren.nxrsensor.library.type.TofStreamMode;
import ralvaren.nxrsensor.library.type.XvGestureType;
import ralvaren.nxrsensor.library.type.XvLogLevel;

/**
 * Instances come only from getInstance because the constructor is private, and uninitLibrary
 * clears the shared reference so the next getInstance builds a fresh object.
 */
public class NxrXvLibrary {
	/**
	 * Null before the first getInstance call and again after uninitLibrary.
	 */
	private static NxrXvLibrary self;

	private OnPoseListener onPoseListener;
	private OnRawDataListener onRawDataListener;
	private OnOrientationListener onOrientationListener;
	private OnEventListener onEventListener;
	private OnETGazeListener onETGazeListener;
	/**
	 * Eye-tracking calibration listeners are kept per eye. start_ETGazeCalibrationPoints fills the
	 * left pair when type is 1 and the right pair for any other type, and cancel_ETGazeCalibration
	 * clears the same pair.
	 */
	private OnETPointProcessListener onLeftETPointProcessListener = null;
	private OnETPointFinishListener onLeftETPointFinishListener = null;
	private OnETPointProcessListener onRightETPointProcessListener = null;
	private OnETPointFinishListener onRightETPointFinishListener = null;

	private OnDetectDataListener onDetectDataListener;
	private OnPlaneDetectionListener onPlaneDetectionListener;
	private OnMapListener onMapListener;
	private OnMapV2Listener onMapV2Listener;
	private OnStreamDataListener onStreamDataListener;
	/**
	 * Records which RawDataType values were started through startStreaming. They all deliver to
	 * the one onStreamDataListener, so this set decides when stopStreaming may drop that listener.
	 * EnumSet holds each type at most once, so a type started twice is removed by a single stop.
	 */
	private final Set<RawDataType> streamingTypes = EnumSet.noneOf(RawDataType.class);
	private OnStreamDataV2Listener onStreamDataV2Listener;
	/**
	 * Two V3 listeners are kept apart: this one receives onColorDepthImage and onSgbmListener
	 * receives onSgbm, although both use the same listener interface.
	 */
	private OnStreamDataV3Listener onColorDepthImageListener;
	private OnSkeletonListener onSkeletonListener;
	private OnGestureListener onGestureListener;
	private OnStreamDataV3Listener onSgbmListener;
	private OnMicDataListener onMicDataListener;
	private OnSpeakerListener onSpeakerListener;
	private OnSurfaceListener onSurfaceListener;


	private OnCnnObjectListener onCnnObjectListener;
	private OnCnnRawDataListener onCnnRawDataListener;

	private OnStreamDataV4Listener onStreamV4Listener;
	/**
	 * Set by the constructor from NxrSensorLibrary.getInstance() and set to null by uninitLibrary;
	 * recenter and switchMode check it for null before use.
	 */
	private NxrSensorLibrary sensorLibrary;
	/**
	 * True only after initLibrary got true from sensorLibrary.init(). switchMode and recenter do
	 * nothing while it is false, and uninitLibrary resets it.
	 */
	private boolean sensorInit = false;

	static {
		// Runs when the class is first loaded, so the native methods below are bound before any
		// instance exists; if the library cannot be found, UnsatisfiedLinkError is thrown at first
		// use of the class.
		System.loadLibrary("nxrsensor_xv_library");
	}

	/**
	 * Lazily creates the instance on the first call, which also fetches the NxrSensorLibrary
	 * instance through the constructor. Later calls return the same object until uninitLibrary
	 * clears it.
	 */
	public static NxrXvLibrary getInstance() {
		if (self == null) {
			self = new NxrXvLibrary();
		}
		return self;
	}

	/**
	 * The on* methods from here to onStreamV4 are entry points called from the native side. Each
	 * passes the event to its listener only when one is registered and otherwise drops it
	 * silently.
	 */
	public void onDetectData(NxrDetectData nxrDetectData) {
		if (onDetectDataListener != null) {
			onDetectDataListener.onDetectData(nxrDetectData);
		}
	}

	public void onPlane(NxrPlaneData nxrDetectData) {
		if (onPlaneDetectionListener != null) {
			onPlaneDetectionListener.onPlaneDetected(nxrDetectData);
		}
	}

	public void onMapPercent(float percent) {
		if (onMapListener != null) {
			onMapListener.onMapPercent(percent);
		}
	}

	public void onMapStatusAndQuality(int status, int quality) {
		if (onMapListener != null) {
			onMapListener.onMapStatusAndQuality(status, quality);
		}
	}

	/**
	 * nRawDataType is used as an index into RawDataType.values(), so the native side must pass an
	 * ordinal of that enum. For example, 0 maps to its first constant, and a value outside the
	 * range throws ArrayIndexOutOfBoundsException here.
	 */
	public void onStreamData(int nRawDataType, NxrStreamData stream) {
		if (onStreamDataListener != null) {
			onStreamDataListener.onStreamData(RawDataType.values()[nRawDataType], stream);
		}
	}

	/**
	 * Uses the same ordinal-to-enum mapping as onStreamData, but delivers to the deprecated V2
	 * listener set by startStreamingV2.
	 */
	public void onStream(int nRawDataType, NxrStream stream) {
		if (onStreamDataV2Listener != null) {
			onStreamDataV2Listener.onStreamDataV2(RawDataType.values()[nRawDataType], stream);
		}
	}

	/**
	 * Copies the first two entries of joints into joints0 and joints1 so listeners can read them
	 * as separate fields. The copy happens only when a listener is set, and joints must hold at
	 * least two entries.
	 */
	public void onSkeleton(NxrSkeleton skeleton) {
		if (onSkeletonListener != null) {
			skeleton.joints0 = skeleton.joints[0];
			skeleton.joints1 = skeleton.joints[1];
			onSkeletonListener.onSkeleton(skeleton);
		}
	}

	public void onGesture(NxrGesture gesture) {
		if (onGestureListener != null) {
			onGestureListener.onGesture(gesture);
		}
	}

	public void onPose(NxrTrackingData pose) {
		if (onPoseListener != null) {
			onPoseListener.onPose(pose);
		}
	}

	/**
	 * Receives frames for the listener given to registerColorDepthImageCallback.
	 */
	public void onColorDepthImage(NxrStreamData streamData) {
		if (onColorDepthImageListener != null) {
			onColorDepthImageListener.onStreamDataV3(streamData);
		}
	}

	public void onMic(NxrMicData micData) {
		if (onMicDataListener != null) {
			onMicDataListener.onMic(micData);
		}
	}

	public void onSurface(NxrSurface[] nxrSurfaces) {
		if (onSurfaceListener != null) {
			onSurfaceListener.onSurface(nxrSurfaces);
		}
	}

	public void onSpeaker() {
		if (onSpeakerListener != null) {
			onSpeakerListener.onSpeaker();
		}
	}

	/**
	 * Receives frames for the listener given to registerSgbmCallback.
	 */
	public void onSgbm(NxrStreamData streamData) {
		if (onSgbmListener != null) {
			onSgbmListener.onStreamDataV3(streamData);
		}
	}

	/**
	 * Map points go to the listener from registerMapCallback, which is a field separate from
	 * onMapListener, the target of the percent and status callbacks.
	 */
	public void onMap(NxrPointD[] nxrPointDs) {
		if (onMapV2Listener != null) {
			onMapV2Listener.onMapV2(nxrPointDs);
		}
	}

	public void onImu(NxrRawData imu) {
		if (onRawDataListener != null) {
			onRawDataListener.onImu(imu);
		}
	}

	public void onOrientation(NxrTrackingData orientation) {
		if (onOrientationListener != null) {
			onOrientationListener.onOrientation(orientation);
		}
	}

	public void onCnn(NxrCnnRawData cnnRawData) {
		if (onCnnRawDataListener != null) {
			onCnnRawDataListener.onCnn(cnnRawData);
		}
	}

	public void onCnnObject(NxrCnnObject[] nxrCnnObjects) {
		if (onCnnObjectListener != null) {
			onCnnObjectListener.onCnnObject(nxrCnnObjects);
		}
	}

	public void onEvent(int event, int status) {
		if (onEventListener != null) {
			onEventListener.onEvent(event, status);
		}
	}

	/**
	 * Uses the same ordinal mapping as onStreamData; onStreamV4Listener is set by startStreamingV4
	 * and cleared by stopStreamingV4.
	 */
	public void onStreamV4(int nRawDataType, NxrStreamV4 streamV4) {
		if (onStreamV4Listener != null) {
			onStreamV4Listener.onStreamV4(RawDataType.values()[nRawDataType], streamV4);
		}
	}

	/**
	 * Unlike the callbacks above, the eye-tracking callbacks log a debug line when no listener is
	 * set rather than dropping the event silently.
	 */
	public void onETGazeData(ETGazeData etGazeData) {
		if (onETGazeListener != null) {
			onETGazeListener.onETGazeData(etGazeData);
		} else {
			Log.d("NxrXvLibrary", "onETGazeData = null");
		}
	}

	/**
	 * Wraps the native arguments in a new ETPointProcess on each call. buff is stored by
	 * reference, so the listener sees the same array the native side passed.
	 */
	public void onLeftETPointProcess(int index, int percent, byte[] buff) {
		if (onLeftETPointProcessListener != null) {
			ETPointProcess etPointProcess = new ETPointProcess();
			etPointProcess.index = index;
			etPointProcess.percent = percent;
			etPointProcess.data = buff;
			onLeftETPointProcessListener.onETPointProcess(etPointProcess);
		} else {
			Log.d("NxrXvLibrary", "onLeftETPointProcessListener = null");
		}
	}

	public void onRightETPointProcess(int index, int percent, byte[] buff) {
		if (onRightETPointProcessListener != null) {
			ETPointProcess etPointProcess = new ETPointProcess();
			etPointProcess.index = index;
			etPointProcess.percent = percent;
			etPointProcess.data = buff;
			onRightETPointProcessListener.onETPointProcess(etPointProcess);
		} else {
			Log.d("NxrXvLibrary", "onRightETPointProcessListener = null");
		}
	}

	/**
	 * Builds an ETPointFinish the same way the process callbacks do, carrying error in place of
	 * percent.
	 */
	public void onLeftETPointFinish(int index, int error, byte[] buff) {
		if (onLeftETPointFinishListener != null) {
			ETPointFinish etPointFinish = new ETPointFinish();
			etPointFinish.index = index;
			etPointFinish.error = error;
			etPointFinish.data = buff;
			onLeftETPointFinishListener.onETPointFinish(etPointFinish);
		} else {
			Log.d("NxrXvLibrary", "onLeftETPointFinish = null");
		}
	}

	public void onRightETPointFinish(int index, int error, byte[] buff) {
		if (onRightETPointFinishListener != null) {
			ETPointFinish etPointFinish = new ETPointFinish();
			etPointFinish.index = index;
			etPointFinish.error = error;
			etPointFinish.data = buff;
			onRightETPointFinishListener.onETPointFinish(etPointFinish);
		} else {
			Log.d("NxrXvLibrary", "onRightETPointFinish = null");
		}
	}

	private NxrXvLibrary() {
		sensorLibrary = NxrSensorLibrary.getInstance();
	}

	/**
	 * sensorInit records the result of sensorLibrary.init(), but only the native init() result is
	 * returned. A true result here therefore does not show that switchMode will work.
	 */
	public boolean initLibrary() {
		sensorInit = sensorLibrary.init();
		return init();
	}


	/**
	 * Shuts down the sensor library first, then the native side, then drops the shared instance.
	 * The old object keeps no sensorLibrary afterwards, so callers must call getInstance and then
	 * initLibrary again.
	 */
	public void uninitLibrary() {
		sensorLibrary.uninit();
		sensorInit = false;
		sensorLibrary = null;

		uninit();
		self = null;
	}

	/**
	 * Stores the listener before starting detection so onPlane has a target when planes arrive.
	 * The PlaneType overload further down shares this same field.
	 */
	public boolean startPlaneDetection(OnPlaneDetectionListener planeDetectionListener) {
		onPlaneDetectionListener = planeDetectionListener;
		return startPlaneDetect();
	}

	/**
	 * Clears the listener before the native stop, so any onPlane call that arrives meanwhile is
	 * dropped.
	 */
	public boolean stopPlaneDetection() {
		onPlaneDetectionListener = null;
		return stopPlaneDetect();
	}

	/**
	 * Starting and stopping slam are mode switches on the sensor library, 6DOF to start and 3DOF
	 * to stop. Both take effect only after initLibrary succeeded.
	 */
	public boolean startSlam() {
		return switchMode(Mode.MODE_6DOF);
	}

	public void stopSlam() {
		switchMode(Mode.MODE_3DOF);
	}

	/**
	 * A null or empty path returns false before the listener or mode is touched. Otherwise the
	 * result of the mode switch is ignored and only the map load result is returned.
	 */
	public boolean startSlamWithMap(String path, OnMapListener onMapListener) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		this.onMapListener = onMapListener;
		switchMode(Mode.MODE_6DOF);
		return loadMapAndSwitchToCslam(path);
	}

	/**
	 * Switches to 3DOF first, so recording begins from a fresh switch into 6DOF even if slam was
	 * already running. The value returned is that of the 6DOF switch.
	 */
	public boolean startRecordMap(OnMapListener onMapListener) {
		stopSlam();
		this.onMapListener = onMapListener;
		return switchMode(Mode.MODE_6DOF);
	}

	/**
	 * With a null or empty path, only the switch to cslam runs and no map is saved; otherwise the
	 * map is saved to path as part of the switch.
	 */
	public boolean stopRecordMap(String path) {
		if (TextUtils.isEmpty(path)) {
			return switchToCslam();
		} else {
			return saveMapAndSwitchToCslam(path);
		}
	}

	/**
	 * Does nothing before initLibrary has succeeded or after uninitLibrary.
	 */
	public void recenter() {
		if (sensorLibrary != null && sensorInit) {
			sensorLibrary.reset();
		}
	}

	/**
	 * The sensor library receives mode.ordinal(), so reordering the Mode constants changes which
	 * mode is requested. Returns false without any call when the sensor library is not ready.
	 */
	public boolean switchMode(Mode mode) {
		if (sensorInit && sensorLibrary != null) {
			return sensorLibrary.switchVRMode(mode.ordinal());
		}
		return false;
	}

	/**
	 * Replaces the one shared stream listener for every started type. Starting type A with
	 * listener L1 and then type B with L2 sends the frames of both types to L2.
	 */
	public boolean startStreaming(RawDataType rawDataType, OnStreamDataListener onStreamDataListener) {
		this.onStreamDataListener = onStreamDataListener;
		streamingTypes.add(rawDataType);
		return startStreaming(rawDataType.ordinal());
	}

	/**
	 * Keeps its own listener field, separate from startStreaming's, and passes the type as its
	 * ordinal.
	 */
	@Deprecated
	public boolean startStreamingV2(RawDataType rawDataType, OnStreamDataV2Listener onStreamDataV2Listener) {
		this.onStreamDataV2Listener = onStreamDataV2Listener;
		return startStreamingV2(rawDataType.ordinal());
	}

	/**
	 * onStreamDataListener is one field shared by every RawDataType, so it is cleared only when the
	 * last type streaming stops.
	 */
	public boolean stopStreaming(RawDataType rawDataType) {
		streamingTypes.remove(rawDataType);
		if (streamingTypes.isEmpty()) this.onStreamDataListener = null;
		return stopStreaming(rawDataType.ordinal());
	}

	/**
	 * Returns the native callback id that unregisterDetectTagCallback expects; the Java listener
	 * field is replaced on every call.
	 */
	@Deprecated
	public int registerDetectTagCallback(double tag_square_size, int subsample_rate, OnDetectDataListener onDetectDataListener) {
		this.onDetectDataListener = onDetectDataListener;
		return registerDetectTagCallback(tag_square_size, subsample_rate);
	}

	/**
	 * Skeleton and gesture both pass xvGestureType.ordinal() to the native side. Their stop
	 * methods take a raw int, so callers pass that same ordinal to stop.
	 */
	public boolean startSkeleton(XvGestureType xvGestureType, OnSkeletonListener onSkeletonListener) {
		this.onSkeletonListener = onSkeletonListener;
		return startSkeleton(xvGestureType.ordinal());
	}

	public boolean startGesture(XvGestureType xvGestureType, OnGestureListener onGestureListener) {
		this.onGestureListener = onGestureListener;
		return startGesture(xvGestureType.ordinal());
	}

	/**
	 * Reads one int from parameter id 90019 and uses it as a SlamMode ordinal. A null array yields
	 * SlamMode.NONE, and an ordinal outside the enum's range throws.
	 */
	public SlamMode getSlamMode() {
		int[] params = getParameterIA(90019, 1);
		if (params != null) {
			return SlamMode.values()[params[0]];
		}
		return SlamMode.NONE;
	}

	/**
	 * Each setter below packs its arguments into an int array and passes the array length as size;
	 * for example, setRgbExposure sends three values with size 3. Enum arguments are sent as their
	 * ordinal.
	 */
	public void setDisplayBrightnessLevel(int brightnessLevel) {
		setParameterIA(90005, new int[]{brightnessLevel}, 1);
	}

	public void setRgbResolution(RgbResolution rgbResolution) {
		setParameterIA(90007, new int[]{rgbResolution.ordinal()}, 1);
	}

	public void setRgbExposure(int aecMode, int exposeureGain, int exposeureTimeMs) {
		setParameterIA(90020, new int[]{aecMode, exposeureGain, exposeureTimeMs}, 3);
	}

	public void setRgbBrightnessLevel(int brightnessLevel) {
		setParameterIA(90021, new int[]{brightnessLevel}, 1);
	}

	public void setTofExposure(int aecMode, int exposureGain, int exposureTimeMs) {
		setParameterIA(90022, new int[]{aecMode, exposureGain, exposureTimeMs}, 3);
	}

	public void setTofBrightnessLevel(int brightnessLevel) {
		setParameterIA(90023, new int[]{brightnessLevel}, 1);
	}

	public void setTofFrameRate(TofFPS tofFPS) {
		setParameterIA(90006, new int[]{tofFPS.ordinal()}, 1);
	}

	public void setTofResolution(int resolution) {
		setParameterIA(90024, new int[]{resolution}, 1);
	}

	public void setTofStreamMode(TofStreamMode tofStreamMode) {
		setParameterIA(90004, new int[]{tofStreamMode.ordinal()}, 1);
	}

	public void setTofDistanceMode(DistanceMode tofStreamMode) {
		setParameterIA(90025, new int[]{tofStreamMode.ordinal()}, 1);
	}

	public void setTofMode(int mode) {
		setParameterIA(90026, new int[]{mode}, 1);
	}

	public void setFishEyeExposure(int aecMode, int exposureGain, int exposureTimeMs) {
		setParameterIA(90027, new int[]{aecMode, exposureGain, exposureTimeMs}, 3);
	}

	public void setFishEyeBrightnessLevel(int brightnessLevel) {
		setParameterIA(90028, new int[]{brightnessLevel}, 1);
	}

	/**
	 * Sends both eyes in one call, in the order left gain, left time, right gain, right time.
	 */
	public void setEyeTrackingExposure(int leftGain, int leftTimeMs, int rightGain, int rightTimeMs) {
		setParameterIA(90001, new int[]{leftGain, leftTimeMs, rightGain, rightTimeMs}, 4);
	}

	public void setEyeTrackingLedBrightness(int eye, int led, int brightnessLevel) {
		setParameterIA(90002, new int[]{eye, led, brightnessLevel}, 3);
	}

	public void setThermalMode(ThermalMode mode) {
		setParameterIA(90029, new int[]{mode.ordinal()}, 1);
	}


	/**
	 * These private natives are the raw counterparts of public wrappers, which set listener fields
	 * or convert enums to ordinals before calling them.
	 */
	private native boolean init();

	private native void uninit();

	private native boolean startStreaming(int rawDataType);

	private native boolean stopStreaming(int rawDataType);

	private native boolean switchToCslam();

	private native boolean loadMapAndSwitchToCslam(String path);

	private native boolean saveMapAndSwitchToCslam(String path);


	private native boolean startPlaneDetect();

	private native boolean stopPlaneDetect();

	@Deprecated
	public native boolean hidWrite(byte[] cmd_buf, int cmd_buf_size);

	@Deprecated
	public native boolean hidRead(byte[] resp_buf, int resp_buf_size);

	private native boolean startStreamingV2(int rawDataType);

	public native boolean extract3dPointsFromMap(String slam_map_path, String nxrPointDs_path);

	public native int redefineMapCoordinateFromTag(String slam_map_path, String config_file_path);

	public native int redefineMapCoordinateFromTag2(String slam_map_path, String tag_detect_map_path, double tag_square_size);

	@Deprecated
	public native NxrDetectData detectTag();

	@Deprecated
	public native NxrDetectData detectTag2(double tag_size_in_meters);

	@Deprecated
	private native int registerDetectTagCallback(double tag_square_size, int subsample_rate);

	@Deprecated
	public native void unregisterDetectTagCallback(int callback_id);

	// 获取一个硬件指令是否可用
	public native boolean isSupportFeature(int feature_id);

	public native FishEyeCalibration readStereoFisheyesCalibration(int camera_type);

	public native FishEyeCalibration readStereoFisheyesSeucmCalibration();

	public native FishEyeCalibration readStereoFisheyesPDMCalibration();

	public native TofCalibration readTofCalibration();

	public native RgbCalibration readRgbCalibration();

	public native DisplayCalibration readDisplayCalibration();

	/**
	 * When the read is not null, copies the first two entries of K, rotation and translation into
	 * the numbered fields, so each array must hold at least two entries. The three fisheye readers
	 * below follow the same pattern.
	 */
	public DisplayCalibration readDisplayCalibrations() {
		DisplayCalibration cal = readDisplayCalibration();
		if (cal != null) {
			cal.K0 = cal.K[0];
			cal.K1 = cal.K[1];

			cal.rotation0 = cal.rotation[0];
			cal.rotation1 = cal.rotation[1];

			cal.translation0 = cal.translation[0];
			cal.translation1 = cal.translation[1];
		}
		return cal;
	}

	/**
	 * Copies the first three entries of K into K0, K1 and K2, so K must hold at least three; a
	 * null result is returned unchanged.
	 */
	public RgbCalibration readRgbCalibrations() {
		RgbCalibration cal = readRgbCalibration();
		if (cal != null) {
			cal.K0 = cal.K[0];
			cal.K1 = cal.K[1];
			cal.K2 = cal.K[2];
		}
		return cal;
	}

	public FishEyeCalibration readStereoFisheyesCalibrations(int camera_type) {
		FishEyeCalibration cal = readStereoFisheyesCalibration(camera_type);
		if (cal != null) {
			cal.K0 = cal.K[0];
			cal.K1 = cal.K[1];

			cal.rotation0 = cal.rotation[0];
			cal.rotation1 = cal.rotation[1];

			cal.translation0 = cal.translation[0];
			cal.translation1 = cal.translation[1];
		}
		return cal;
	}

	public FishEyeCalibration readStereoFisheyesSeucmmCalibrations() {
		FishEyeCalibration cal = readStereoFisheyesSeucmCalibration();
		if (cal != null) {
			cal.K0 = cal.K[0];
			cal.K1 = cal.K[1];

			cal.rotation0 = cal.rotation[0];
			cal.rotation1 = cal.rotation[1];

			cal.translation0 = cal.translation[0];
			cal.translation1 = cal.translation[1];
		}
		return cal;
	}

	public FishEyeCalibration readStereoFisheyesPDMCalibrations() {
		FishEyeCalibration cal = readStereoFisheyesPDMCalibration();
		if (cal != null) {
			cal.K0 = cal.K[0];
			cal.K1 = cal.K[1];

			cal.rotation0 = cal.rotation[0];
			cal.rotation1 = cal.rotation[1];

			cal.translation0 = cal.translation[0];
			cal.translation1 = cal.translation[1];
		}
		return cal;
	}

	public native boolean hidWriteAndRead(byte[] write_buf, int write_length, byte[] read_buf, int read_length);

	public native boolean setDescriptor(String descriptor);

	public native boolean setModel(String modelName);

	public native boolean setSource(int source);

	public native int getSource();

	public native Descriptor getDescriptor();

	private native boolean startSkeleton(int xvGestureType);

	public native boolean stopSkeleton(int xvGestureType);

	private native boolean startGesture(int xvGestureType);

	public native boolean stopGesture(int xvGestureType);

	public native void enableExternalData(boolean enable);

	public native void updateExternalData(float[] accel, float[] gyro, float[] mag);

	/**
	 * values carries the settings and size tells the native side how many of them to read; every
	 * setter above passes size equal to the array length.
	 */
	public native void setParameterIA(int id, int[] values, int size);

	public native NxrTrackingData getTrackingDataAt(long timestamp);

	/**
	 * start tag detector in the slam service
	 */
	public native String startTagDetector(String tagFamily, double qThreads, double subSample);

	public native boolean stopTagDetector(String tagFamily);

	public native TagDetection[] getTagDetections(String tagFamily);

	// 制作离线标签地图
	public native void setTagsMap(String tagFamily, double tagSize, int[] tagID, NxrTrackingData[] tagPoses);

	// 在离线标签地图上查询当前的相机TrackingData
	public native NxrTrackingData getTrackingDataInTagsMap(double timestamp);

	public native XvDeviceInfo[] getXvDeviceInfo();

	/**
	 * set config path
	 * @param configPath
	 */
	public native void setConfigPath(String configPath);

	private native void registerPoseCallback();

	/**
	 * Sets the listener before registering, so onPose has a target as soon as the native side
	 * starts calling it.
	 */
	public void registerPoseCallback(OnPoseListener poseListener) {
		this.onPoseListener = poseListener;
		registerPoseCallback();
	}

	public native boolean displayOpen();

	public native boolean displayClose();

	private native int registerColorDepthImageCallback();

	/**
	 * Returns the native callback id that unregisterColorDepthImageCallback takes; the mic,
	 * speaker, sgbm, map and CNN register wrappers below follow the same pattern with their own
	 * unregister methods.
	 */
	public int registerColorDepthImageCallback(OnStreamDataV3Listener onColorDepthImageListener) {
		this.onColorDepthImageListener = onColorDepthImageListener;
		return registerColorDepthImageCallback();
	}

	public native boolean unregisterColorDepthImageCallback(int callbackId);

	public native NxrPointCloud depthImageToPointCloud(NxrStreamData nxrImageData);

	public native NxrTrackingData get3dof(double host_timestamp);

	public native NxrTrackingData get3dofAt(double host_timestamp);

	public native boolean micStart();

	public native boolean micStop();

	private native int registerMicCallback();

	public int registerMicCallback(OnMicDataListener onMicDataListener) {
		this.onMicDataListener = onMicDataListener;
		return registerMicCallback();
	}

	public native boolean unregisterMicCallback(int callbackId);

	public native boolean speakerEnable();

	public native boolean speakerDisable();

	public native int speakerSend(byte[] buffer, int length);

	public native boolean speakerPlay(String path);

	public native boolean speakerPlay2(byte[] buffer, int length);

	public native boolean speakerIsPlaying();

	private native int registerSpeakerCallback();

	public int registerSpeakerCallback(OnSpeakerListener onSpeakerListener) {
		this.onSpeakerListener = onSpeakerListener;
		return registerSpeakerCallback();
	}

	public native boolean unregisterSpeakerCallback(int callbackId);

	public native boolean sgbmStart(String sgbmConfig);

	public native boolean sgbmStop();

	private native int registerSgbmCallback();

	public int registerSgbmCallback(OnStreamDataV3Listener onSgbmListener) {
		this.onSgbmListener = onSgbmListener;
		return registerSgbmCallback();
	}

	public native boolean unregisterSgbmCallback(int callbackId);

	public native boolean sgbmSetConfig(String sgbmConfig);

	public native boolean control(NxrDeviceSetting deviceSetting);

	public native boolean uvcWriteAndRead(byte[] write_buff, int write_length, byte[] read_buff, int read_length);

	public native boolean vscWriteAndRead(byte[] write_buff, int write_length, byte[] read_buff, int read_length);

	public native NxrVersion version();

	private native void setLogLevel(int level);

	/**
	 * The native side receives the ordinal of the chosen XvLogLevel.
	 */
	public void setLogLevel(XvLogLevel xvLogLevel) {
		setLogLevel(xvLogLevel.ordinal());
	}

	private native int registerMapCallback();

	public int registerMapCallback(OnMapV2Listener onMapV2Listener) {
		this.onMapV2Listener = onMapV2Listener;
		return registerMapCallback();
	}

	public native boolean unregisterMapCallback(int callbackId);


	private native boolean startPlaneDetection(int planeType);

	/**
	 * Shares onPlaneDetectionListener with the no-argument startPlaneDetection, so whichever was
	 * started last receives all onPlane calls.
	 */
	public boolean startPlaneDetection(PlaneType planeType, OnPlaneDetectionListener planeDetectionListener) {
		onPlaneDetectionListener = planeDetectionListener;
		return startPlaneDetection(planeType.ordinal());
	}

	public native boolean stopPlaneDetection(int planeType);

	private native void registerImuCallback();

	public void registerImuCallback(OnRawDataListener onRawDataListener) {
		this.onRawDataListener = onRawDataListener;
		registerImuCallback();
	}

	public native void unregisterImuCallback();

	public native void unregisterOrientationCallback();

	public native void unregisterPoseCallback();

	public native void unregisterEventCallback();

	private native void registerOrientationCallback();

	public void registerOrientationCallback(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
		registerOrientationCallback();
	}

	private native void registerEventCallback();

	public void registerEventCallback(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		registerEventCallback();
	}
	private native int registerCnnRawCallback();

	public int registerCnnRawCallback(OnCnnRawDataListener onCnnRawDataListener) {
		this.onCnnRawDataListener = onCnnRawDataListener;
		return registerCnnRawCallback();
	}

	public native boolean unregisterCnnRawCallback(int callbackId);

	private native int registerCnnObjectCallback() ;

	/**
	 * Registers through registerCnnObjectCallback; unregisterCnnCallback is the matching wrapper
	 * that also clears this listener.
	 */
	public int registerCnnCallback(OnCnnObjectListener onCnnObjectListener) {
		this.onCnnObjectListener = onCnnObjectListener;
		return registerCnnObjectCallback();
	}

	public native boolean unregisterCnnObjectCallback(int callbackId);

	/**
	 * Clears the listener before the native unregister, so objects arriving in between are
	 * dropped.
	 */
	public boolean unregisterCnnCallback(int callbackId) {
		this.onCnnObjectListener = null;
		return unregisterCnnObjectCallback(callbackId);
	}

	public native TagDetection[] detectTags(String tag_type, double tag_size_in_meters);

	// get pre-set parameters
	public native int[] getParameterIA(int id, int size);

	private native boolean startMesh();

	/**
	 * onSurface passes each array of mesh surfaces to this listener.
	 */
	public boolean startMesh(OnSurfaceListener onSurfaceListener) {
		this.onSurfaceListener = onSurfaceListener;
		return startMesh();
	}

	public native void stopMesh();

	private native boolean startStreamingV4(int nRawDataType);

	public boolean startStreamingV4(RawDataType nRawDataType, OnStreamDataV4Listener onStreamDataV4Listener) {
		this.onStreamV4Listener = onStreamDataV4Listener;
		return startStreamingV4(nRawDataType.ordinal());
	}

	private native boolean stopStreamingV4(int nRawDataType);

	/**
	 * Clears the single V4 listener even when other types are still streaming through V4, unlike
	 * the set-based rule in stopStreaming.
	 */
	public boolean stopStreamingV4(RawDataType nRawDataType) {
		this.onStreamV4Listener = null;
		return stopStreamingV4(nRawDataType.ordinal());
	}

	private native int startETGaze();

	/**
	 * Stores the gaze listener before the native start so onETGazeData can pass data on, and
	 * returns the native int unchanged.
	 */
	public int start_ETGaze(OnETGazeListener onETGazeListener) {
		this.onETGazeListener = onETGazeListener;
		int result = startETGaze();
		return result;
	}

	private native boolean stopETGaze(int callbackId);

	public boolean stop_ETGaze(int callbackId) {
		this.onETGazeListener = null;
		return stopETGaze(callbackId);
	}

	private native int startETGazeCalibration(int type);

	public int start_ETGazeCalibration(int type) {
		return startETGazeCalibration(type);
	}

	private native int startETGazeCalibrationPoints(int type, int index, ETPoint2D lengthPoint);

	/**
	 * type 1 selects the left-eye listener pair and every other value selects the right. The
	 * listeners are stored before the native start so the point callbacks can reach them.
	 */
	public int start_ETGazeCalibrationPoints(int type, int index, ETPoint2D lengthPoint, OnETPointProcessListener ETPointProcessListener,
											 OnETPointFinishListener ETPointFinishListener) {
		if (type == 1) {
			this.onLeftETPointProcessListener = ETPointProcessListener;
			this.onLeftETPointFinishListener = ETPointFinishListener;
		} else {
			this.onRightETPointProcessListener = ETPointProcessListener;
			this.onRightETPointFinishListener = ETPointFinishListener;
		}

		return startETGazeCalibrationPoints(type, index, lengthPoint);
	}

	private native int cancelETGazeCalibration(int type);

	/**
	 * Clears the pair that start_ETGazeCalibrationPoints set for the same type, then cancels on
	 * the native side.
	 */
	public int cancel_ETGazeCalibration(int type) {
		if (type == 1) {
			this.onLeftETPointProcessListener = null;
			this.onLeftETPointFinishListener = null;
		} else {
			this.onRightETPointProcessListener = null;
			this.onRightETPointFinishListener = null;
		}

		return cancelETGazeCalibration(type);
	}

	private native byte[] computeETGazeCalibration(int type);

	/**
	 * Stores the native byte array in boResult.buf and returns 1 when it holds more than one byte,
	 * otherwise 0. For example, a one-byte array yields 0 and a 64-byte array yields 1.
	 */
	public int compute_ETGazeCalibration(int type, ETCoefficient boResult) {
		boResult.buf = computeETGazeCalibration(type);
		if (boResult.buf.length > 1) {
			return 1;
		}
		return 0;
	}

	private native ETCoefficient getETCoefficient(int type);

	public ETCoefficient get_ETCoefficient(int type) {
		return getETCoefficient(type);
	}

	private native int completeETGazeCalibration();

	public int complete_ETGazeCalibration() {
		return completeETGazeCalibration();
	}

	private native int setETGazeDefaultCalibration(int type, float left, float right,
												   float top, float bottom, ETCoefficient coefficient);

	public int set_ETGazeDefaultCalibration(int type, float left, float right,
											float top, float bottom, ETCoefficient coefficient) {
		return setETGazeDefaultCalibration(type, left, right, top, bottom, coefficient);
	}

	private native boolean setRgbResolution(int resolution);

	/**
	 * The set_ wrappers below pass their int straight to the native setters with no range check.
	 * This int-based RGB resolution setter is separate from the RgbResolution one above, which
	 * goes through setParameterIA.
	 */
	public boolean set_RgbResolution(int value) {
		return setRgbResolution(value);
	}

	private native boolean setRgbFormat(int format);

	public boolean set_RgbFormat(int value) {
		return setRgbFormat(value);
	}

	private native boolean setExposureMode(int mode);

	public boolean set_ExposureMode(int value) {
		return setExposureMode(value);
	}

	private native boolean setRgbAWB(int AWB);

	public boolean set_RgbAWB(int value) {
		return setRgbAWB(value);
	}

	private native boolean setRgbISO(int ISO);

	public boolean set_RgbISO(int value) {
		return setRgbISO(value);
	}

	private native boolean setRgbEXP(int EXP);

	public boolean set_RgbEXP(int value) {
		return setRgbEXP(value);
	}

	/**
	 * @return return host system timestamp in seconds, corresponding as host_timestamp
	 */
	private native double getRgbHostTimestamp();

	/**
	 * Exposes the RGB host timestamp under a camera-wide name.
	 */
	public double getCameraHostTimestamp() {
		return getRgbHostTimestamp();
	}

	/**
	 * @return return RGB edge timestamp in micro seconds, in order to the API getTrackingDataAt(timestamp)
	 */
	private native long getRgbEdgeTimestampUs();

	/**
	 * Returns microseconds while getCameraHostTimestamp returns seconds, so comparing the two
	 * needs a factor of 1,000,000.
	 */
	public long getCameraEdgeTimestamp() {
		return getRgbEdgeTimestampUs();
	}

}
