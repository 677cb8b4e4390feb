/*
 * Runs marker recognition on camera frames. startMarkerRecognize calls initSlamApi, which takes
 * one of two paths. If a system config file names an external camera source, it calls
 * onCameraStarted directly with sizes from that file. Otherwise it registers an event listener,
 * checks the camera status and opens the camera asynchronously; the "e_co" event then leads to
 * slamCore, which configures and starts the preview before calling onCameraStarted. slamInitSucc,
 * set in onCameraStarted, gates every getter and setter, and stopMarkerRecognize sets paused,
 * releases the camera service and unregisters the listener.
 */
package com.brisato.service;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.NVRUtils;
import com.brisato.lib.vr.BrisatoUnityHelper;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.Platform;
import com.brisato.lib.vr.listener.NVRCameraStatusListener;
import com.brisato.lib.vr.sensor.BrisatoSLAMInterface;
import com.brisato.lib.vr.tracker.SensorDataManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BrisatoMarkerProService extends BrisatoMarkerService implements Camera.PreviewCallback {
	private IBrisatoMarkerListener brisatoMarkerListener;
	/**
	 * Volatile because it is written from camera-status and event callbacks and read in
	 * onPreviewFrame on the camera's callback thread.
	 */
	private volatile boolean slamInitSucc;
	private static final String TAG = "BrisatoMarkerProService";
	/**
	 * Cleared in startMarkerRecognize and set in stopMarkerRecognize; slamCore and onPreviewFrame
	 * both refuse to work while it is true.
	 */
	private volatile boolean paused;
	/**
	 * Starts at 0, is replaced by the BRISATO_SLAM_CAMERA_ID meta data in readyToInit, and is
	 * replaced by manualSetCameraId in initSlamApi when that is non-negative.
	 */
	private int slamCameraId = 0;
	BrisatoCameraService cameraService;
	BrisatoCameraDevice cameraDevice;
	/**
	 * Whether camera frames come from the Brisato camera service.
	 */
	private boolean mUseCameraService = true;
	/**
	 * -1 means no request; doAutoFocus and stopAutoFocus store 1 or 0 here before init, and
	 * onCameraStarted replays it as CAM_AUTO_FOCUS once init succeeds.
	 */
	int mReqAutoFocus = -1;

	public BrisatoMarkerProService(Context context) {
		super(context);
	}

	public void setBrisatoMarkerListener(
			IBrisatoMarkerListener brisatoMarkerListener) {
		this.brisatoMarkerListener = brisatoMarkerListener;
	}

	@Override
	void verifyResult(int res) {
		// After the base check, an available service is marked connected, onServiceReady is reset
		// to 0 and each registered error listener is told the marker service is ready.
		super.verifyResult(res);
		if (available) {
			serviceConnected = true;
			onServiceReady = 0;
			if (mServiceErrorListener != null) {
				for (int i = 0; i < mServiceErrorListener.size(); i++) {
					mServiceErrorListener.get(i).onServiceReady(TYPE.MARKER,
							true);
				}
			}
		}
	}

	/**
	 * Copies assets/MarkerData to <external storage>/slam/<package>/Data when markers.dat is
	 * missing or older than 24 hours. For example, a file modified 25 hours ago gives a diff of
	 * 90,000,000 ms, which exceeds 86,400,000 ms, so the data is copied.
	 */
	private void copyMarkerData() {
		String dst = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/slam/"
				+ getContext().getPackageName() + "/Data";
		File check = new File(dst + "/markers.dat");
		boolean exist = check.exists();
		boolean copyData = !exist;
		// The timestamp is refreshed only when the data is recopied, so the 24-hour window runs
		// from the last copy.
		if (exist) {
			long ts = check.lastModified();
			long diff = System.currentTimeMillis() - ts;
			if (diff > 24 * 60 * 60 * 1000) {
				// update after 24 h
				copyData = true;
				check.setLastModified(System.currentTimeMillis());
			}
		}
		if (copyData) {
			if (NVRUtils.copyAssetsToSDCard(getContext(), "MarkerData", dst)) {
				Log.d(TAG, "copyMarkerData: SUCCESS: " + dst);
			} else {
				Log.e(TAG, "copyMarkerData: FAILED: from assets/MarkerData to " + dst);
			}
		} else {
			Log.d(TAG, "copyMarkerData: SKIP NO FOUND UPDATE!: " + check);
		}
	}

	/**
	 * Copy the data files from assets/MarkerData to SDCard and read the
	 * SLAM camera id from the meta data.
	 *
	 * @return always true.
	 */
	@Override
	boolean readyToInit() {
		// Off the main thread the copy is posted to the main looper, so it runs later and
		// readyToInit returns true before the data is in place.
		if (!NVRUtils.isMainThread()) {
			Log.w(TAG, "Not run in UIThread, so use handler to post runnable !!!");
			Handler mainHandler = new Handler(getContext().getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					copyMarkerData();
				}
			});
		} else {
			copyMarkerData();
		}
		// Integer.valueOf throws NumberFormatException if the meta data value is not a number.
		String cameraId = BrisatoVR.getMetaData(mContext, "BRISATO_SLAM_CAMERA_ID");
		if (cameraId != null)
			slamCameraId = Integer.valueOf(cameraId);
		return true;
	}

	@Override
	void readyToExit() {
		stopMarkerRecognize();
	}

	/**
	 * Passes each preview frame to the SLAM core and returns the buffer to the camera.
	 */
	public void onPreviewFrame(byte[] imageData, Camera camera) {
		// The buffer is handed back to the camera with addCallbackBuffer only when this guard
		// passes.
		if (!paused && slamInitSucc && mUseCameraService) {
			BrisatoSLAMInterface.b(imageData);
			camera.addCallbackBuffer(imageData);
		}
	}

	public void startMarkerRecognize() {
		// CHECK gesture service is started or not !!
		BrisatoGestureService gestureService = (BrisatoGestureService) BrisatoService.getBrisatoService(TYPE.GESTURE, getContext());
		// An enabled gesture service is switched off first, and the calling thread then sleeps 180
		// ms before marker init starts.
		if (gestureService.isEnable()) {
			gestureService.setEnableGesture(false);
			try {
				Thread.sleep(180);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// init SLAM core.
		paused = false;
		initSlamApi();
	}

	public void stopMarkerRecognize() {
		paused = true;
		// Nulling cameraService also makes a late cameraIdle callback skip openCameraAsync.
		if (cameraService != null) {
			cameraService.stopService();
			cameraService = null;
		}
		if (slamInitSucc) {
			BrisatoSLAMInterface.pause();
		}
		slamInitSucc = false;
		if (brisatoEventListener != null) {
			BrisatoEventManager.getInstance().unregisterEventListener(
					brisatoEventListener);
		}
		Log.d("ccc", "stopMarkerRecognize");
	}

	public float[] getProjection() {
		// Returns an empty array, not null, when not initialised; N() is called a second time to
		// produce the result.
		if (!slamInitSucc || BrisatoSLAMInterface.N() == null) {
			return new float[0];
		}
		return BrisatoSLAMInterface.N();
	}

	public float[] getProjection(int dis) {
		if (!slamInitSucc) {
			return new float[0];
		}
		return BrisatoSLAMInterface.e(dis);
	}

	public float[] getMarkerViewMatrix() {
		return getMarkerViewMatrix(-1);
	}

	/**
	 * Fills and returns the shared viewMatrix field, so every call returns the same array and each
	 * call overwrites the previous result; the no-argument overload passes -1.
	 */
	public float[] getMarkerViewMatrix(int i) {
		if (!slamInitSucc) {
			return new float[0];
		}
		BrisatoSLAMInterface.a(i, viewMatrix);
		return viewMatrix;
	}

	/**
	 * Returns -1 when SLAM is not initialised.
	 */
	public int getMarkerViewMatrix(float[] ViewMatrix) {
		if (slamInitSucc) {
			return BrisatoSLAMInterface.a(ViewMatrix);
		}
		return -1;
	}

	public void getRotAndPosMatrix(float[] RotationMatrix,
								   float[] PositionVector) {
		if (slamInitSucc) {
			BrisatoSLAMInterface.a(RotationMatrix, PositionVector);
		}
	}

	private void notifyServiceStatus() {
		// Mirrors slamInitSucc: serviceConnected becomes that value and onServiceReady becomes 1
		// or 0, and then each error listener is notified.
		serviceConnected = slamInitSucc;
		onServiceReady = slamInitSucc ? 1 : 0;
		if (mServiceErrorListener != null) {
			for (int i = 0; i < mServiceErrorListener.size(); i++) {
				mServiceErrorListener.get(i).onServiceReady(TYPE.MARKER,
						serviceConnected);
			}
		}
	}

	float[] viewMatrix = new float[16];
	/**
	 * Reacts only to "e_co". A non-negative tag is used as the camera id to fetch the device and
	 * run slamCore; a negative tag reports a busy camera. The null checks afterwards only log.
	 */
	BrisatoEventListener brisatoEventListener = new BrisatoEventListener() {

		@Override
		public void handleEvent(BrisatoEvent brisatoEvent) {
			if (!brisatoEvent.isTargetEvent("e_co")) {
				return;
			}
			if (brisatoEvent.getTag() >= 0) {
				cameraDevice = cameraService.getCameraDevice(brisatoEvent
						.getTag());
				slamCore();
			} else {
				BrisatoVR.logError("camera open failed !!!");
				if (brisatoMarkerListener != null) {
					brisatoMarkerListener.onFailedCameraBusy();
				}
			}
			if (cameraDevice == null) {
				BrisatoVR.logError("cameraDevice is null !!!");
			}
			if (cameraDevice != null && cameraDevice.getCamera() == null) {
				BrisatoVR.logError("cameraDevice.getCamera is null !!!");
			}
		}

		@Override
		public String[] receivedEventTypes() {
			return new String[]{"e_co"};
		}
	};

	private void initSlamApi() {
		// The config file is read once and cached in cameraConfigMap, and slamCore reuses that
		// cache.
		if (cameraConfigMap == null) {
			cameraConfigMap = BrisatoVR.readConfigData("system/etc/BrisatoCameraConfig.txt");
		}
		if (cameraConfigMap != null) {
			String cfgCamSrc = cameraConfigMap.get("CAMERA_SOURCE");
			if (cfgCamSrc != null) {
				int srcValue = 0;
				try {
					// An unparsable CAMERA_SOURCE leaves srcValue at 0, so the camera service
					// stays in use.
					srcValue = Integer.parseInt(cfgCamSrc);
				} catch (Exception e) {
					// ignore;
				}
				if (srcValue > 0) {
					mUseCameraService = false;
					Log.e(TAG, "FOUND EXT CAMERA CONFIG from system/etc/BrisatoCameraConfig.txt,"
							+ " NO USE CAMERA SERVICE, SOURCE: " + srcValue);
				}
			}
		}
		if (!mUseCameraService) {
			Log.d(TAG, "BrisatoMarkerProService MARKER SERVICE NO START CAMERA : "
					+ manualSetCameraId + "," + slamCameraId);
			// The defaults are 1280x720 with format 14. The three values are parsed in one try
			// block, so a bad HEIGHT keeps an already parsed WIDTH and skips CAMERA_FORMAT.
			int w = 1280, h = 720, format = 14;
			if (cameraConfigMap != null) {
				try {
					String cfgWidth = cameraConfigMap.get("WIDTH");
					if (cfgWidth != null) {
						w = Integer.parseInt(cfgWidth);
					}
					String cfgHeight = cameraConfigMap.get("HEIGHT");
					if (cfgHeight != null) {
						h = Integer.parseInt(cfgHeight);
					}
					String cfgFormat = cameraConfigMap.get("CAMERA_FORMAT");
					if (cfgFormat != null) {
						format = Integer.parseInt(cfgFormat);
					}
				} catch (Exception e) {
					// ignore
				}
				onCameraStarted(w, h, format);
			}
			return;
		}
		// The listener is registered before the camera is opened, so the "e_co" event from
		// openCameraAsync is not missed.
		BrisatoEventManager.getInstance().registerEventListener(
				brisatoEventListener);
		Log.d(TAG, "slam camera id : " + manualSetCameraId + "," + slamCameraId);
		if (manualSetCameraId >= 0) {
			slamCameraId = manualSetCameraId;
		}
		cameraService = (BrisatoCameraService) BrisatoService.getBrisatoService(
				TYPE.CAMERA, mContext);
		// The camera is opened only if its status is idle; a busy camera marks init as failed and
		// notifies the marker listener.
		cameraService.getCameraStatus(slamCameraId,
				new NVRCameraStatusListener() {

					@Override
					public void cameraIdle() {
						if (cameraService != null) {
							cameraService.openCameraAsync(slamCameraId);
						}
					}

					@Override
					public void cameraBusy() {
						Log.e(TAG, "\n\nBrisatoSlam failed, because camera is busy !!!\n\n");
						slamInitSucc = false;
						if (brisatoMarkerListener != null) {
							brisatoMarkerListener.onFailedCameraBusy();
						}
					}
				});
	}

	void onCameraStarted(final int width, final int height, int format) {
		// pass a custom marker library name to the SLAM core before init.
		if (markerSoName != null) {
			BrisatoVR.logDebug("marker service load -> " + markerSoName);
			BrisatoSLAMInterface.setParameters("marker_so_name", markerSoName);
		}
		// Every later step depends on this result; on failure only onFailedLibError is sent and
		// nothing else runs.
		slamInitSucc = BrisatoSLAMInterface.a(mContext, width, height, format);
		Log.d(TAG, "onCameraStarted: USE CAM: " + mUseCameraService + ", MARKER LIB: " + markerSoName
				+ ", w: " + width + ", h: " + height + ", pixel: " + format
				+ ", init succ: " + slamInitSucc
				+ ", sdk version: " + BrisatoVR.getSdkVersion());
		BrisatoVRService vrService = BrisatoVR.getUsingBrisatoVRServiceGL();
		if (brisatoMarkerListener != null) {
			if (slamInitSucc) {
				brisatoMarkerListener.onStartSuccess();
			} else
				brisatoMarkerListener.onFailedLibError();
		}
		if (slamInitSucc) {
			// The preview size chosen in slamCore is sent as "width,height", for example
			// "1280,720".
			setParameters("FRAME_SIZE", BEST_PREVIEW_WIDTH + "," + BEST_PREVIEW_HEIGHT);
			if (mReqAutoFocus >= 0) {
				setParameters("CAM_AUTO_FOCUS", String.valueOf(mReqAutoFocus));
			}
			setParameters("FRAME_RATE", String.valueOf(cameraFrameRate));
			setParameters("CAM_ZOOM", String.valueOf(cameraZoom));
		}
		if (slamInitSucc) {
			// Accelerometer, gyroscope and magnetic listeners are registered only for quaternion
			// tracking, through the sensor data manager when one exists and otherwise through
			// autoRegisterAGMListener.
			if (vrService.getNVRSensor() != null
					&& vrService.getNVRSensor().getTrackingType() == Platform.TRACKING_QUAT) {
				SensorDataManager manager = vrService.getNVRSensor().getSensorDataManager();
				if (manager != null) {
					manager.registerListener(Platform.TRACKING_TYPE_ACCELEROMETER);
					manager.registerListener(Platform.TRACKING_TYPE_GYROSCOPE);
					manager.registerListener(Platform.TRACKING_TYPE_TYPE_MAGNETIC_FIELD);
				} else {
					vrService.getNVRSensor().autoRegisterAGMListener();
				}
			}
		}
		if (slamInitSucc) {
			BrisatoSLAMInterface.resume();
		}
	}

	private void slamCore() {
		// The device can be gone or paused by the time the async open completes; both cases are
		// reported as a busy camera.
		if (paused || cameraDevice == null || cameraDevice.getCamera() == null) {
			BrisatoVR.logError("slamCore failed, because cameraDevice is null or has paused !!! paused=" + paused);
			if (brisatoMarkerListener != null) {
				brisatoMarkerListener.onFailedCameraBusy();
			}
			return;
		}
		BrisatoVRService vrService = BrisatoVR.getUsingBrisatoVRServiceGL();
		Camera camera = cameraDevice.getCamera();
		Camera.Parameters mParameters = camera.getParameters();
		int bPixelFormat = mParameters.getPreviewFormat();
		// If does not set it, the getPreviewSize() will return the original preview size
		int[] bestSize = getBestPreViewSize(mParameters.getSupportedPreviewSizes());
		mParameters.setPreviewSize(bestSize[0], bestSize[1]);
		// camera parameters (like zoom) may be adjusted from the config file.
		if (cameraConfigMap == null) {
			cameraConfigMap = BrisatoVR.readConfigData("system/etc/BrisatoCameraConfig.txt");
		}
		if (cameraConfigMap != null) {
			String cfgZoom = cameraConfigMap.get("camera_zoom");
			if (cfgZoom != null) {
				// The lowercase camera_zoom key overrides the zoom set in code; Integer.valueOf
				// throws on a non-numeric value.
				cameraZoom = Integer.valueOf(cfgZoom);
				Log.d("ccc", "load camera zoom from config, value is " + cameraZoom);
			}
		}
		if (cameraZoom >= 0) {
			// Zoom above the maximum becomes the maximum, so max 30 with zoom 40 gives 30.
			mParameters.setZoom(cameraZoom > mParameters.getMaxZoom() ? mParameters.getMaxZoom() : cameraZoom);
		}
		// An exact match keeps the requested rate; otherwise the first supported rate less than 10
		// away replaces it. A request of 25 with [15, 24, 30] skips 15 (difference 10) and picks
		// 24. If nothing matches, the request is set unchanged.
		if (cameraFrameRate > 0) {
			List<Integer> list = mParameters.getSupportedPreviewFrameRates();
			for (Integer rate : list) {
				if (rate.intValue() == cameraFrameRate) {
					break;
				} else {
					if (Math.abs(rate - cameraFrameRate) < 10) {
						cameraFrameRate = rate;
						break;
					}
				}
			}
			mParameters.setPreviewFrameRate(cameraFrameRate);
		}
		// Storing the chosen size here changes both the FRAME_SIZE sent to SLAM and the target
		// used by getBestPreViewSize the next time.
		BEST_PREVIEW_WIDTH = bestSize[0];
		BEST_PREVIEW_HEIGHT = bestSize[1];
		Log.d(TAG, "preview.w." + BEST_PREVIEW_WIDTH
				+ ".h." + BEST_PREVIEW_HEIGHT
				+ ".zoom." + mParameters.getZoom()
				+ ".max." + mParameters.getMaxZoom()
				+ ",fps." + Arrays.toString(mParameters.getSupportedPreviewFrameRates().toArray()));
		SurfaceTexture texture = null;
		if (vrService.getVRView() != null)
			texture = vrService.getVRView().getCameraPreViewSurfaceTexture(BEST_PREVIEW_WIDTH, BEST_PREVIEW_HEIGHT);
		if (texture == null) {
			Log.w(TAG, "\n\n\nBe carefull why surfaceTexture is null, BrisatoVRView is null ? "
					+ (vrService.getVRView() == null));
		}
		// prefer the Unity-provided surface texture when available.
		if (BrisatoUnityHelper.getInstance() != null) {
			texture = BrisatoUnityHelper.getInstance().getSurfaceTexture();
		}
		// Passing this as the preview callback routes frames to onPreviewFrame; onCameraStarted
		// then gets the chosen size and the camera's preview format.
		cameraDevice.startPreview(texture, mParameters, this);
		BrisatoEventManager.getInstance().dispatchEvent(
				BrisatoEvent.newInstance("e_cspm"));
		onCameraStarted(bestSize[0], bestSize[1], bPixelFormat);
	}

	/**
	 * Takes the exact BEST_PREVIEW size first, else the first size sharing its width or height,
	 * else the first supported size. For 1280x720 and [1920x1080, 1280x960] the result is
	 * 1280x960.
	 */
	public int[] getBestPreViewSize(List<Camera.Size> sizes) {
		int[] bestSize = null;
		for (Camera.Size size : sizes) {
			if (size.width == BEST_PREVIEW_WIDTH && size.height == BEST_PREVIEW_HEIGHT) {
				bestSize = new int[2];
				bestSize[0] = size.width;
				bestSize[1] = size.height;
				break;
			}
		}
		if (bestSize == null) {
			for (Camera.Size size : sizes) {
				if (size.width == BEST_PREVIEW_WIDTH || size.height == BEST_PREVIEW_HEIGHT) {
					bestSize = new int[2];
					bestSize[0] = size.width;
					bestSize[1] = size.height;
					break;
				}
			}
		}
		// An empty size list makes sizes.get(0) throw IndexOutOfBoundsException.
		if (bestSize == null) {
			bestSize = new int[] {sizes.get(0).width, sizes.get(0).height};
		}
		return bestSize;
	}

	public String getParameters(String key) {
		// Returns null before init, so callers cannot tell "not initialised" from a key with no
		// value.
		if (!slamInitSucc) {
			return null;
		}
		return BrisatoSLAMInterface.getParameters(key);
	}

	public void setParameters(String key, String value) {
		// Values set before init are dropped, which is why auto-focus requests are kept in
		// mReqAutoFocus.
		if (slamInitSucc) {
			BrisatoSLAMInterface.setParameters(key, value);
		}
	}

	@Override
	public BrisatoCameraDevice getBrisatoCameraDevice() {
		return cameraDevice;
	}

	/**
	 * Returns true for an empty array, and -0f counts as zero because -0f != 0f is false.
	 */
	boolean isAllZero(float[] arr) {
		for(float f: arr){
			if (f != 0f)
				return false;
		}
		return true;
	}

	HashMap<String, String> cameraConfigMap = null;

	@Override
	public void doAutoFocus() {
		// The device focus runs whenever a device exists. The SLAM-side AUTO_FOCUS parameter is
		// sent only after init; before that the request is stored as 1.
		if (cameraDevice != null) {
			cameraDevice.doAutoFocus();
		}
		if (!slamInitSucc) {
			mReqAutoFocus = 1;
			return;
		}
		setParameters("AUTO_FOCUS", "1");
	}

	@Override
	public void stopAutoFocus() {
		// Mirrors doAutoFocus: before init the request is stored as 0 and later replayed as
		// CAM_AUTO_FOCUS.
		if (cameraDevice != null) {
			cameraDevice.stopAutoFocus();
		}
		if (!slamInitSucc) {
			mReqAutoFocus = 0;
			return;
		}
		setParameters("AUTO_FOCUS", "0");
	}

	@Override
	public boolean isSlamInited() {
		return slamInitSucc;
	}

}
