/*
 * Wraps a Camera that is handed in already open. It chooses a preview size, applies parameters and
 * zoom, attaches a SurfaceTexture and/or a buffered frame callback, and starts the preview. Every
 * startPreview overload ends in the three-argument one, which dispatches an e_cpr event with the
 * size actually in effect; stopPreview dispatches e_cps. Calls run startPreview, then stopPreview,
 * then releaseCamera, as close does. Once mCamera is null, the null-checked methods log, return
 * false or null, or do nothing.
 */
package com.brisato.service;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrisatoCameraDevice {

	BrisatoCameraService brisatoCameraService;
	Camera mCamera;
	SurfaceTexture mPreviewTexture;
	/**
	 * Zero or below leaves zoom untouched. setCameraZoom only stores the value; it takes effect at
	 * the next startPreview that passes parameters, which means the size-choosing overloads.
	 */
	public int cameraZoom = -1;
	
	/**
	 * mCamera may be null; every preview start then logs and returns false.
	 */
	public BrisatoCameraDevice(int usingCameraId , BrisatoCameraService brisatoCameraService,Camera mCamera) {
		this.usingCameraId = usingCameraId;
		this.mCamera = mCamera;
		
		this.brisatoCameraService = brisatoCameraService;
	
	}
	
	public void setCameraZoom(int zoom){
		cameraZoom = zoom;
	}
	
	public boolean startPreview(SurfaceTexture st , int width , int height) {
		if(mCamera == null){
			Log.e("ccc", "Camera Open failed !!!");
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size	bestSize = getOptimalSize(width,height);//计算 camera 帧数据大小
		parameters.setPreviewSize(bestSize.width, bestSize.height);
		return startPreview(st , parameters , null);
	}
	
	public boolean startPreviewWithBestSize(SurfaceTexture st) {
		if(mCamera == null){
			Log.e("ccc", "Camera Open failed !!!");
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		int[] ceBestSize = getBestPreViewSize();
		// Only the preview size changes; the other current parameters are kept, and zoom is added
		// in the shared overload.
		parameters.setPreviewSize(ceBestSize[0], ceBestSize[1]);
		return startPreview(st , parameters , null);
	}

	public boolean startPreview(SurfaceTexture st) {
		// No parameters are passed, so the current preview size stays and cameraZoom is ignored.
		return startPreview(st , null , null);
	}
	
	public boolean startPreview(Camera.PreviewCallback pc) {
		return startPreview(null , null, pc);
	}
	
	public boolean startPreview(SurfaceTexture st , Camera.PreviewCallback pc) {
		return startPreview(st , null, pc);
	}
	
	public boolean startPreview(SurfaceTexture st , Camera.Parameters sp , Camera.PreviewCallback pc) {
		if(mCamera == null){
			Log.e("ccc", "Camera Open failed !!!");
			return false;
		}
		try {
			if (sp != null) {
				if (cameraZoom > 0) {
					// A request above the maximum becomes the maximum: max 60, request 80 gives 60.
					sp.setZoom(cameraZoom > sp.getMaxZoom() ? sp.getMaxZoom() : cameraZoom);
				}
				// Parameters are applied before setPreviewCallback so the callback buffers are
				// sized from the new preview size.
				mCamera.setParameters(sp);
			}
			
			if (pc != null) {
				setPreviewCallback(pc);
			}
			
			if (st != null) {
				// Only IOException, which setPreviewTexture declares, is caught and becomes false;
				// other exceptions, such as a RuntimeException from setParameters, reach the
				// caller.
				mCamera.setPreviewTexture(st);
				mPreviewTexture = st;
			}
			
			// The size is read back from the camera rather than from sp, so the event is right
			// even when no parameters were passed; the payload is "width,height", e.g. "1280,720".
			Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
			BrisatoEvent event = new BrisatoEvent("e_cpr");
	        event.setObjData("preview_size", previewSize.width+","+previewSize.height);
	        BrisatoEventManager.getInstance().dispatchEvent(event);

			Log.d("ccc", "CameraDevice: preview.w."+previewSize.width
					+".h."+previewSize.height
					+".zoom."+mCamera.getParameters().getZoom()
					+".max."+mCamera.getParameters().getMaxZoom()
					+",fps."+Arrays.toString(mCamera.getParameters().getSupportedPreviewFrameRates().toArray())
					+".frameRate."+mCamera.getParameters().getPreviewFrameRate()
					+".sceneMode."+mCamera.getParameters().getSceneMode()
					+".flashMode."+mCamera.getParameters().getFlashMode()
					+".focusMode."+mCamera.getParameters().getFocusMode()
					+".white."+mCamera.getParameters().getWhiteBalance());
			
			mCamera.startPreview();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private void setPreviewCallback(Camera.PreviewCallback pc){
		Camera.Parameters parameters = mCamera.getParameters();
		int width = parameters.getPreviewSize().width;
		int height = parameters.getPreviewSize().height;
		int format = parameters.getPreviewFormat();
		PixelFormat pixelFormat = new PixelFormat();
		PixelFormat.getPixelFormatInfo(format, pixelFormat);
		// Example: a 12 bits-per-pixel format at 1280x720 needs 1280*720*12/8 = 1382400 bytes per
		// buffer.
		int bufSize = width * height * pixelFormat.bitsPerPixel / 8;
		byte[] buffer = null;
		Log.i("ccc", "Camera buffers will be " + width + "x" + height
				+ "@" + pixelFormat.bitsPerPixel + "bpp, " + bufSize
				+ "bytes.");
		mCamera.setPreviewCallbackWithBuffer(pc);
		// With setPreviewCallbackWithBuffer, frames are delivered only into queued buffers, so
		// five are queued up front. The callback must return each buffer with addCallbackBuffer,
		// or later frames are dropped once all five are in use.
		for (int i = 0; i < 5; i++) {
            buffer = new byte[bufSize];
            mCamera.addCallbackBuffer(buffer);
        }
	}

	
	public void setPreviewSize(int width,int height) {
		if (mCamera == null) {
			return;
		}
		
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(width, height);
		// Applied to the camera at once; cameraZoom is not reapplied here.
		mCamera.setParameters(parameters);
	}
	
	public List<Camera.Size> getSupportSizeList() {
		if (mCamera == null) {
			return null;
		}
		
		Camera.Parameters parameters = mCamera.getParameters();		
		return parameters.getSupportedPreviewSizes();
	}

	/**
	 * 获取最佳预览尺寸
	 */
	public int[] getBestPreViewSize() {
		// Needs a camera that is still held, since mCamera is read without a null check.
		Camera.Parameters parameters = mCamera.getParameters();

		List<Camera.Size> pictureSizes = parameters.getSupportedPreviewSizes();
		StringBuffer buffer = new StringBuffer();
		for (Camera.Size sizeTmp : pictureSizes) {
			buffer.append(sizeTmp.width + "*" + sizeTmp.height).append(".");
		}

		int[] bestSize = {BEST_PREVIEW_WIDTH, BEST_PREVIEW_HEIGHT};

		/**
		 * 优先使用 1280*720 的尺寸；没有的话，选择第一个宽为 1280 的尺寸，或宽大于 1280 且高为 720 的尺寸；都没有则保持 1280*720
		 */
		boolean hasBestSize = false;
		for (Camera.Size size : pictureSizes) {
			if (size.width == BEST_PREVIEW_WIDTH && size.height == BEST_PREVIEW_HEIGHT) {
				bestSize = new int[] {size.width, size.height};
				hasBestSize = true;
				break;
			}
		}
		if (!hasBestSize) {
			// Takes the first size in list order that passes either test. Example: with 1920x1080,
			// 1280x960 and 1600x720 supported, 1920x1080 fails both tests and 1280x960 is chosen.
			for (Camera.Size size : pictureSizes) {
				if (size.width == BEST_PREVIEW_WIDTH) {
					bestSize = new int[] {size.width, size.height};
					break;
				} else if (size.width > BEST_PREVIEW_WIDTH && size.height == BEST_PREVIEW_HEIGHT) {
					bestSize = new int[] {size.width, size.height};
					break;
				}
			}
		}

		Log.d("ccc", bestSize[0] + "X" + bestSize[1] + ", camera support size : " + buffer.toString());

		return bestSize;
	}

	public void stopPreview() {
		if (mCamera != null) {
			// The callback is cleared before stopping. mPreviewTexture is reset, so
			// getSurfaceTexture returns null until a later preview sets a texture.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewTexture = null;
			
			BrisatoEvent event = new BrisatoEvent("e_cps");
	        BrisatoEventManager.getInstance().dispatchEvent(event);
		}
	}
	
	public void releaseCamera() {
		if(mCamera != null){
			mCamera.release();
			mCamera = null;
		}

		// Runs even when the camera was already released, and needs brisatoCameraService set;
		// gesture is re-enabled only if the gesture service reports enabled.
		BrisatoGestureService brisatoGestureService = (BrisatoGestureService)BrisatoService.getBrisatoService(BrisatoService.TYPE.GESTURE, brisatoCameraService.getContext());
		if(brisatoGestureService.isEnable()){
			brisatoGestureService.setEnableGesture(true);
		}
	}
	
	public Camera getCamera(){
		return mCamera;
	}
	
	public SurfaceTexture getSurfaceTexture() {
		return mPreviewTexture;
	}

	public void close() {
		// Order matters: releaseCamera nulls mCamera, so stopping afterwards would do nothing and
		// send no e_cps event.
		stopPreview();
		releaseCamera();
	}
	
	public void doAutoFocus() {
		if (mCamera != null) {
			List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();
			// Autofocus is requested only when FOCUS_MODE_AUTO is supported, and its result is
			// only logged.
			if (!focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			  	Log.e("ccc", "doAutoFocus failed, camera not support auto focus !"+mCamera.getParameters().getFocusMode() + ", SupportedFocusModes: " + Arrays.toString(focusModes.toArray()));
			} else {
				mCamera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.d("ccc", "onAutoFocus."+success);
					}
				});
			}
		}else {
			Log.e("ccc", "doAutoFocus failed, camera is null !");
		}
	}
	
	public void stopAutoFocus() {
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
		}else {
			Log.e("ccc", "stopAutoFocus failed, camera is null !");
		}
	}
	
	
	public static final int BEST_PREVIEW_WIDTH = 1280;
	public static final int BEST_PREVIEW_HEIGHT = 720;
	private int usingCameraId = 0;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	private int tag;

	private static final float[] OBJECT_RECOGNITION_DESIRED_PREVIEW_SIZE = new float[] {
			640, 480
	};

	private static final int MINIMUM_PREVIEW_SIZE = 320;

	public Camera.Size getOptimalSize(final int width, final int height) {
		// Copies the supported sizes into an array for chooseOptimalSize; like getBestPreViewSize,
		// it needs a camera that is still held.
		final Camera.Size[] sizes = new Camera.Size[mCamera.getParameters().getSupportedPreviewSizes().size()];
		int i = 0;
		for (final Camera.Size s : mCamera.getParameters().getSupportedPreviewSizes()) {
			sizes[i++] = mCamera.new Size(s.width, s.height);
		}

		final Camera.Size propSize = chooseOptimalSize(
				mCamera,
				sizes,
				width,
				height);

		return propSize;
	}

	protected Camera.Size chooseOptimalSize(final Camera mCamera , final Camera.Size[] choices, final int width, final int height) {
		// minSize is the smaller requested side, but never below 320, and both sides of a
		// candidate must reach it. Example: a 640x480 request gives 480; with 320x240, 800x600 and
		// 1280x720 supported, 800x600 has the smaller area of the two that qualify and is chosen.
		final int minSize = Math.max(Math.min(width, height), MINIMUM_PREVIEW_SIZE);
		final Camera.Size desiredSize = mCamera.new Size(width, height);

		// Collect the supported sizes whose width and height are both at least minSize
		boolean exactSizeFound = false;
		final List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
		final List<Camera.Size> tooSmall = new ArrayList<Camera.Size>();
		final StringBuffer validBuffer = new StringBuffer();
		final StringBuffer rejectedBuffer = new StringBuffer();
		for (final Camera.Size option : choices) {
			// Camera.Size equality compares width and height, so the desiredSize returned for an
			// exact match equals a supported entry.
			if (option.equals(desiredSize)) {
				// Set the size but don't return yet so that remaining sizes will still be logged.
				exactSizeFound = true;
			}

			if (option.height >= minSize && option.width >= minSize) {
				bigEnough.add(option);
				validBuffer.append(option.width + "*" + option.height).append(".");
			} else {
				tooSmall.add(option);
				rejectedBuffer.append(option.width + "*" + option.height).append(".");
			}
		}

		Log.i("ccc", "Desired size: " + desiredSize.width + "*" + desiredSize.height + ", min size: " + minSize + "x" + minSize);
		Log.i("ccc", "Valid preview sizes: [" + validBuffer.toString() + "]");
		Log.i("ccc", "Rejected preview sizes: [" + rejectedBuffer.toString() + "]");

		if (exactSizeFound) {
			Log.i("ccc", "Exact size match found." + desiredSize.width + "*" + desiredSize.height);
			return desiredSize;
		}

		// Pick the smallest of those, assuming we found any
		if (bigEnough.size() > 0) {
			final Camera.Size chosenSize = Collections.min(bigEnough, new CompareSizesByArea());
			Log.i("ccc", "Chosen size: " + chosenSize.width + "x" + chosenSize.height);
			return chosenSize;
		} else {
			Log.i("ccc", "Couldn't find any suitable preview size");
			// When nothing is big enough, the first supported size is returned whatever its
			// dimensions.
			return choices[0];
		}
	}

	static class CompareSizesByArea implements Comparator<Camera.Size> {
		/**
		 * Long.signum reduces the long difference to -1, 0 or 1, which fits the int result.
		 * Example: 1920x1080 against 1280x720 is 2073600 - 921600, giving 1.
		 */
		@Override public int compare(final Camera.Size lhs, final Camera.Size rhs) {
			// We cast here to ensure the multiplications won't overflow
			return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
		}
	}
}
