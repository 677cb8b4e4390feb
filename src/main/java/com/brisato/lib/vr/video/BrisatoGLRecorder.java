/*
 * Renders each captured VR frame a second time into an encoder surface, which feeds a video thread
 * or, in screenshot mode, is read back as pixels. init must run first to store the sizes, the EGL
 * config and the centering choice. startEncoder then builds the video thread and the window
 * surface that onDrawCaptureFrame draws into, and stopEncoder tears them down. The isScreenShot
 * and doScreenShoting flags carry state across these calls: once a screenshot frame has been read,
 * later draws return at once until stopEncoder clears the flags.
 */
package com.brisato.lib.vr.video;

import android.opengl.GLES20;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.e;
import com.brisato.lib.vr.listener.NVRVideoCaptureListener;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;

public class BrisatoGLRecorder {
	private int mWidth;
	private int mHeight;
	private BrisatoVideoThread mVideoThread;
	private BrisatoWindowSurface mWindowSurface;
	private EGLConfig mEglConfig;

	private int videoWidth = 0;
	private int videoHeight = 0;
	private boolean isScreenShot;
	private BrisatoScreenRectangle brisatoScreenRectangle;
	private boolean doScreenShoting;
	private boolean frameInCenter = false;
	public BrisatoGLRecorder(BrisatoScreenRectangle brisatoScreenRectangle) {
		this.brisatoScreenRectangle = brisatoScreenRectangle;
	}


	/**
	 * The draw viewport and the pixel readback use the video size from the capture singleton, not
	 * width and height.
	 */
	public void init(int width, int height, EGLConfig eglConfig, boolean screenShot) {
		isScreenShot = screenShot;
		doScreenShoting = false;
		mWidth = width;
		mHeight = height;

		mEglConfig = eglConfig;

		int[] videoWH = BrisatoVideoCapture.getInstance().getVideoWidthHeight();
		videoWidth = videoWH[0];
		videoHeight = videoWH[1];
		String channelCode = BrisatoVR.getChannelCode();
		// MR channels draw the frame without centering
		if(null==channelCode){
			frameInCenter = true;
		}else{
			if(channelCode.startsWith("MR")){
				frameInCenter = false;
			}else{
				frameInCenter = true;
			}
		}
	}


	public void startEncoder(File filePath,int bit) throws IOException {

		mVideoThread = new BrisatoVideoThread("video thread");
		// In screenshot mode the thread is created and initialized but not started.
		if(!isScreenShot) mVideoThread.start();
		mVideoThread.init(mWidth, mHeight, bit, filePath);

		// The window surface needs the encoder's input surface, so the thread must be initialized
		// before this line.
		mWindowSurface = new BrisatoWindowSurface(mEglConfig, mVideoThread.getInputSurface());
		boolean carCameraBg = BrisatoVideoCapture.getInstance().isScreenShotWithCameraBg();
		if (brisatoScreenRectangle != null && carCameraBg && BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.NORMAL) {
			brisatoScreenRectangle.startCameraPreview();
		}
	}

	public void stopEncoder(NVRVideoCaptureListener nvrCaptureListener) {
		// Clearing both flags lets a later init and startEncoder cycle draw again.
		doScreenShoting = false;
		isScreenShot = false;
		//关闭编码线程
		if(mVideoThread!=null) {
			mVideoThread.stopRecording();
			mVideoThread = null;
		}
		if(mWindowSurface!=null) {
			mWindowSurface.releaseEncoderSurface();
		}

		if (brisatoScreenRectangle != null) {
			if (BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.NORMAL) {
				brisatoScreenRectangle.stopCameraPreview(nvrCaptureListener);
			} else if (BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.XVISIO) {
				brisatoScreenRectangle.stopStreaming(nvrCaptureListener);
			}
		}
	}

	public void onDrawCaptureFrame(boolean isBanReverse,boolean isLeftEye,boolean reBack) {
		if (doScreenShoting)
			return;
		if (mVideoThread != null && !isScreenShot) {
			mVideoThread.frameAvailableSoon();
		}
		// Draws go to the encoder surface here, and the last line switches back to the window
		// surface so the caller keeps rendering there.
		mWindowSurface.makeEncoderSurfaceCurrent();
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glViewport(0, 0, videoWidth, videoHeight);

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthMask(false);
		if (brisatoScreenRectangle != null) {
			if (BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.NORMAL) {
				brisatoScreenRectangle.drawCameraBackground();
			} else if (BrisatoVideoCapture.getInstance().getCaptureCameraType() == CaptureCameraType.XVISIO) {
				brisatoScreenRectangle.drawXvisioCameraBackground();
			}
		}
		// For the left eye, reBack alone decides the flip: reBack true gives isBanReverse false.
		if(isLeftEye){
			isBanReverse = !reBack;
		}
		brisatoScreenRectangle.drawFBO(isBanReverse,frameInCenter);

		if (isScreenShot) {
			// After this, every call returns at the top until stopEncoder resets the flag, so only
			// one frame is read.
			doScreenShoting = true;
			isScreenShot = false;
			// One int holds a pixel's four RGBA bytes, so a 1280x720 frame needs 921600 ints; the
			// read comes before the swap, which leaves the back buffer undefined.
			int[] mBytes = new int[videoWidth * videoHeight];
			IntBuffer buffer = IntBuffer.wrap(mBytes);
			buffer.position(0);
			GLES20.glReadPixels(0, 0, videoWidth, videoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
			new e(BrisatoVideoCapture.getInstance().getFilePath(), mBytes, videoWidth, videoHeight).start();
		}
		// Restores the depth state disabled above so the caller's 3D rendering is unaffected.
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		mWindowSurface.swapEncoderSurfaceBuffer();
		mWindowSurface.makeWindowSurfaceCurrent();
	}
 
	
}
