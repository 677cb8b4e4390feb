/*
 * Builds two GL programs that share one pass-through vertex shader, one sampling a 2D texture and
 * one an external OES texture. They draw the captured frame and the camera backgrounds as quads in
 * clip space. initGLInfo must run before any draw. The frame's FBO and texture ids are always read
 * from the BrisatoVideoCapture singleton, whether initGLInfo set them or the renderer did.
 * beginOffScreenTextureDraw and endOffScreenTextureDraw bracket the app's drawing into that FBO,
 * saving and then restoring its framebuffer and viewport. clearInGLThread frees what was created.
 */
package com.brisato.lib.vr.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.brisato.lib.vr.listener.NVRVideoCaptureListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ralvaren.nxr.slam.NXRSlam;
import ralvaren.nxr.slam.NXRStreamData;
import ralvaren.nxr.slam.onStreamDataListener;

/**
 * Draws the captured frame with GLES20: the frame texture of the FBO whose ids BrisatoVideoCapture
 * keeps, over an optional camera background (the phone camera or the Xvisio RGB stream). GL calls
 * run on the GL thread.
 */
public class BrisatoScreenRectangle {
    /**
     * Positions pass through unchanged, so drawTexture supplies them directly in clip space, from
     * -scale to +scale.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT_2D = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";
    /**
     * The external-image extension is needed to sample the SurfaceTexture that the phone camera
     * preview writes into.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTexCoord;uniform samplerExternalOES uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";

    /**
     * When false, startCameraPreview returns at once.
     */
    private final boolean hasCamera;
    /**
     * Size of the frame and of the owned color texture. drawFBO compares their aspect with the
     * video's.
     */
    private final int width;
    private final int height;
    private boolean initedGLInfo = false;
    /**
     * True only when initGLInfo created the FBO itself. clearInGLThread then deletes the ids it
     * made and leaves ids the renderer supplied alone.
     */
    private boolean ownFbo = false;
    private int program2D, programOES;
    /**
     * Hold the framebuffer binding and viewport saved by beginOffScreenTextureDraw and restored by
     * endOffScreenTextureDraw. Calls must pair up without nesting, because a second begin
     * overwrites them.
     */
    private final int[] previousFbo = new int[1];
    private final int[] previousViewport = new int[4];

    private Camera camera;
    private SurfaceTexture cameraTexture;
    /**
     * -1 means no texture exists yet; clearInGLThread deletes only ids of 0 or more.
     */
    private int cameraTextureId = -1;

    private NXRSlam nxrSlam;
    /**
     * Written by the stream callback off the GL thread and read on it, hence volatile. Only the
     * newest frame is kept, so frames replaced before a draw are never shown.
     */
    private volatile NXRStreamData latestFrame;
    private int xvisioTextureId = -1;

    public BrisatoScreenRectangle(boolean hasCamera, int width, int height) {
        this.hasCamera = hasCamera;
        this.width = width;
        this.height = height;
    }

    public boolean isInitedGLInfo() {
        return initedGLInfo;
    }

    /**
     * Builds the shaders and, when the frame is drawn to a texture, the FBO it is drawn into.
     * Otherwise the renderer hands its own FBO ids to BrisatoVideoCapture.setBufferId.
     */
    public void initGLInfo(boolean toTexture) {
        program2D = createProgram(FRAGMENT_2D);
        programOES = createProgram(FRAGMENT_OES);
        if (toTexture) {
            // ids[0] becomes the framebuffer and ids[1] its color texture, allocated at width x
            // height with no initial data.
            int[] ids = new int[2];
            GLES20.glGenFramebuffers(1, ids, 0);
            GLES20.glGenTextures(1, ids, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[1], 0);
            // Unbinds so the app's default framebuffer is current again once setup ends.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Publishing the ids is how begin, end and drawFBO find this FBO.
            BrisatoVideoCapture.getInstance().setBufferId(ids[0], ids[1]);
            ownFbo = true;
        }
        initedGLInfo = true;
    }

    public void beginOffScreenTextureDraw() {
        // Saving first lets endOffScreenTextureDraw return to whatever framebuffer and viewport
        // the app had, not only to framebuffer 0.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFbo, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, BrisatoVideoCapture.getInstance().getFrameBufferId());
    }

    /**
     * Returns to the app's framebuffer and draws the frame there too, so the screen still shows it.
     */
    public void endOffScreenTextureDraw() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFbo[0]);
        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
        // Passing true copies without the vertical flip, and scale 1 fills the whole restored
        // viewport.
        drawTexture(program2D, GLES20.GL_TEXTURE_2D, BrisatoVideoCapture.getInstance().getColorBufferId(), true, 1, 1);
    }

    /**
     * Draws the frame texture into the current viewport, flipped vertically unless banReverse, and
     * letterboxed to the frame's aspect when inCenter.
     */
    public void drawFBO(boolean banReverse, boolean inCenter) {
        float scaleX = 1, scaleY = 1;
        // Example: a 1920x1080 frame (aspect 1.778) and 1280x960 video (1.333) take the first
        // branch. That gives scaleY = 1.333 / 1.778 = 0.75, so the quad spans -1..1 across and
        // -0.75..0.75 down. A frame narrower than the video shrinks X instead.
        if (inCenter) {
            int[] video = BrisatoVideoCapture.getInstance().getVideoWidthHeight();
            float frameAspect = (float) width / height;
            float videoAspect = (float) video[0] / video[1];
            if (frameAspect > videoAspect) {
                scaleY = videoAspect / frameAspect;
            } else {
                scaleX = frameAspect / videoAspect;
            }
        }
        drawTexture(program2D, GLES20.GL_TEXTURE_2D, BrisatoVideoCapture.getInstance().getColorBufferId(), banReverse, scaleX, scaleY);
    }

    public void startCameraPreview() {
        // Needs the GL context current, because it creates a texture. A second call while the
        // camera is open does nothing.
        if (!hasCamera || camera != null) return;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        cameraTextureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // The SurfaceTexture wraps the GL texture, so preview frames land in cameraTextureId each
        // time updateTexImage runs.
        cameraTexture = new SurfaceTexture(cameraTextureId);
        try {
            camera = Camera.open(BrisatoVideoCapture.CAMERA_ID);
            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("ccc", "startCameraPreview failed, " + e.getLocalizedMessage());
            releaseCamera();
        }
    }

    public void drawCameraBackground() {
        if (camera == null) return;
        // updateTexImage latches the newest preview frame into the texture and must run on the GL
        // thread. The quad is then drawn with banReverse false, which flips it vertically.
        cameraTexture.updateTexImage();
        drawTexture(programOES, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId, false, 1, 1);
    }

    /**
     * Stops the camera and tells the listener that the recording has ended.
     */
    public void stopCameraPreview(NVRVideoCaptureListener listener) {
        // The listener hears onFinished with the capture's file path even when no camera was open.
        releaseCamera();
        if (listener != null) {
            listener.onFinished(BrisatoVideoCapture.getInstance().getFilePath());
        }
    }

    /**
     * Each part is checked and then nulled, so calling this again, or with nothing open, does
     * nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
    }

    public void startStreaming() {
        // If init fails, nxrSlam is still set but no stream runs, so drawXvisioCameraBackground
        // finds latestFrame null and returns.
        nxrSlam = NXRSlam.getInstance();
        if (nxrSlam.init()) {
            nxrSlam.startStreaming(NXRSlam.RawDataType.RGB, new onStreamDataListener() {
                @Override
                public void onStreamData(NXRSlam.RawDataType type, NXRStreamData streamData) {
                    // This may run off the GL thread, so only the reference is stored and the
                    // upload waits for the next draw.
                    latestFrame = streamData;
                }
            });
        }
    }

    /**
     * Uploads the latest Xvisio RGB frame, turned into RGBA by NXRSlam, and draws it.
     */
    public void drawXvisioCameraBackground() {
        NXRStreamData frame = latestFrame;
        if (frame == null || nxrSlam == null) return;
        // RGBA needs four bytes per pixel; a 640x480 frame takes 1,228,800 bytes. A new array is
        // allocated on every draw.
        byte[] rgba = new byte[frame.width * frame.height * 4];
        // The source and target sizes and timestamps are passed as equal. A false return skips
        // drawing for this frame.
        if (!nxrSlam.toRGBA(frame.data, frame.size, frame.format, frame.width, frame.height, frame.timestamp,
                rgba, frame.width, frame.height, frame.timestamp)) {
            return;
        }
        // The texture is created once, on the first converted frame. The same frame is uploaded
        // again on each draw until a newer one arrives.
        if (xvisioTextureId < 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            xvisioTextureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, xvisioTextureId);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, xvisioTextureId);
        // glTexImage2D reallocates the storage on every call, so a change in frame size is picked
        // up without extra handling.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frame.width, frame.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
        drawTexture(program2D, GLES20.GL_TEXTURE_2D, xvisioTextureId, false, 1, 1);
    }

    public void stopStreaming(NVRVideoCaptureListener listener) {
        // Clearing latestFrame makes later draws show nothing until streaming starts again. The
        // listener hears onFinished as in stopCameraPreview.
        if (nxrSlam != null) {
            nxrSlam.stopStreaming(NXRSlam.RawDataType.RGB);
        }
        latestFrame = null;
        if (listener != null) {
            listener.onFinished(BrisatoVideoCapture.getInstance().getFilePath());
        }
    }

    /**
     * After this, drawXvisioCameraBackground returns at once until startStreaming sets nxrSlam
     * again.
     */
    public void uninitNxrSlam() {
        if (nxrSlam != null) {
            nxrSlam.uninit();
            nxrSlam = null;
        }
    }

    /**
     * Frees what initGLInfo and the backgrounds made; it must run on the GL thread.
     */
    public void clearInGLThread() {
        // The camera is released first, so its SurfaceTexture is freed before the GL texture under
        // it is deleted below.
        releaseCamera();
        if (initedGLInfo) {
            GLES20.glDeleteProgram(program2D);
            GLES20.glDeleteProgram(programOES);
            // Only the FBO and texture made by initGLInfo are deleted; ids the renderer set
            // through setBufferId stay its own.
            if (ownFbo) {
                GLES20.glDeleteFramebuffers(1, new int[]{BrisatoVideoCapture.getInstance().getFrameBufferId()}, 0);
                GLES20.glDeleteTextures(1, new int[]{BrisatoVideoCapture.getInstance().getColorBufferId()}, 0);
            }
            if (cameraTextureId >= 0) GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
            if (xvisioTextureId >= 0) GLES20.glDeleteTextures(1, new int[]{xvisioTextureId}, 0);
        }
        initedGLInfo = false;
        // With the ids back at -1, the next startCameraPreview or background draw creates fresh
        // textures instead of reusing deleted ones.
        cameraTextureId = xvisioTextureId = -1;
    }

    private void drawTexture(int program, int target, int textureId, boolean banReverse, float scaleX, float scaleY) {
        // banReverse true puts texture t = 0 on the quad's bottom edge and t = 1 on its top. false
        // swaps them, which flips the image vertically.
        float top = banReverse ? 1 : 0, bottom = banReverse ? 0 : 1;
        // Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
        FloatBuffer vertices = asBuffer(new float[]{-scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY});
        FloatBuffer texCoords = asBuffer(new float[]{0, 1 - top, 1, 1 - top, 0, 1 - bottom, 1, 1 - bottom});
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // The sampler reads texture unit 0, the one just made active.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding the texture and the program leaves no state behind for the app's own drawing.
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    private static FloatBuffer asBuffer(float[] values) {
        // Android's glVertexAttribPointer needs a direct buffer for client-side arrays. The
        // position is reset to 0 so GL reads from the first float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Both programs share VERTEX_SHADER, so the names aPosition, aTexCoord and uTexture match in
     * each, and drawTexture can look them up by name for either program.
     */
    private static int createProgram(String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
