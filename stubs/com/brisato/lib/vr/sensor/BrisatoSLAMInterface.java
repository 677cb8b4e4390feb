/*
 * Both a(Context, ...) overloads go through init, which rejects a non-positive width or height and
 * resets the frame count and the run state. N and e use the last accepted size (e keeps only its
 * height), which is 1280 by 720 before any init. Parameter id 2 shares its slot with pause and
 * resume, and an id that was never set reads -1.
 */
package com.brisato.lib.vr.sensor;

import android.content.Context;
import android.opengl.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native SLAM and marker tracker (not rebuilt). Init succeeds for a sane size;
 * pause and resume set the run state read back as parameter 2 (STATE_RUNNING: 0 none, 1 pause,
 * 2 resume); int and string parameters keep what was set; the matrices are valid 4x4 ones; frames
 * are counted, not tracked.
 */
public class BrisatoSLAMInterface {
    private static final int STATE_RUNNING = 2;
    private static final Map<Integer, Integer> intParams = new HashMap<Integer, Integer>();
    private static final Map<String, String> params = new HashMap<String, String>();
    private static int width = 1280, height = 720;
    public static int framesReceived = 0;

    public static boolean a(Context context, int width, int height, int format) {
        return init(width, height);
    }

    public static boolean a(Context context, int[] args) {
        return args != null && args.length >= 2 && init(args[0], args[1]);
    }

    private static synchronized boolean init(int w, int h) {
        if (w <= 0 || h <= 0) return false;
        width = w;
        height = h;
        framesReceived = 0;
        intParams.put(STATE_RUNNING, 0);
        return true;
    }

    public static synchronized void pause() {
        intParams.put(STATE_RUNNING, 1);
    }

    public static synchronized void resume() {
        intParams.put(STATE_RUNNING, 2);
    }

    public static synchronized void b(byte[] imageData) {
        framesReceived++;
    }

    public static synchronized void a(int cameraIndex, byte[] data) {
        framesReceived++;
    }

    public static synchronized void c(int paramId, int value) {
        intParams.put(paramId, value);
    }

    public static synchronized int f(int paramId) {
        Integer value = intParams.get(paramId);
        return value == null ? -1 : value;
    }

    public static synchronized void setParameters(String key, String value) {
        params.put(key, value);
    }

    public static synchronized String getParameters(String key) {
        return params.get(key);
    }

    /**
     * Projection for a 60 degree field of view at the frame's aspect.
     */
    public static float[] N() {
        float[] projection = new float[16];
        Matrix.perspectiveM(projection, 0, 60, (float) width / height, 0.1f, 100f);
        return projection;
    }

    public static float[] e(int value) {
        float[] projection = new float[16];
        Matrix.perspectiveM(projection, 0, 60, (float) value / height, 0.1f, 100f);
        return projection;
    }

    public static void a(int index, float[] viewMatrix) {
        Matrix.setIdentityM(viewMatrix, 0);
    }

    public static int a(float[] viewMatrix) {
        Matrix.setIdentityM(viewMatrix, 0);
        return 0;
    }

    public static void a(float[] rotationMatrix, float[] positionVector) {
        Matrix.setIdentityM(rotationMatrix, 0);
        for (int i = 0; i < positionVector.length; i++) positionVector[i] = 0;
    }

    public static void a(float[] surfaceRotation, float[] surfacePosition, float[] eyeRotation, float[] eyePosition) {
        System.arraycopy(surfaceRotation, 0, eyeRotation, 0, Math.min(surfaceRotation.length, eyeRotation.length));
        System.arraycopy(surfacePosition, 0, eyePosition, 0, Math.min(surfacePosition.length, eyePosition.length));
    }
}
