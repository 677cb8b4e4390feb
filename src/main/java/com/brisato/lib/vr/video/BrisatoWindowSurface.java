/*
 * Lets the app's current GL context draw into the encoder's input Surface as well as its own
 * window. The constructor records the current display, context and draw and read surfaces, then
 * creates an EGL window surface on the given Surface. To send a frame, make the encoder surface
 * current, draw, swap it, then call makeWindowSurfaceCurrent to return to the app's surfaces. No
 * new context is made, so GL objects such as the frame texture work on both.
 */
package com.brisato.lib.vr.video;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL window surface on the encoder's input surface, sharing the app's current context. It is
 * built on the GL thread, where it notes the app's own surfaces to return to, and takes the current
 * context's config when none is given.
 */
public class BrisatoWindowSurface {
    private final EGL10 egl = (EGL10) EGLContext.getEGL();
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface windowDrawSurface;
    private final EGLSurface windowReadSurface;
    private EGLSurface encoderSurface;
    private Surface surface;

    public BrisatoWindowSurface(EGLConfig eglConfig, Surface surface) {
        this.surface = surface;
        // This must run with the app's context current; otherwise these return EGL_NO_ values and
        // the window surface cannot be created.
        display = egl.eglGetCurrentDisplay();
        context = egl.eglGetCurrentContext();
        windowDrawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        windowReadSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ);
        if (eglConfig == null) {
            // No config given: the one the current context was made with.
            int[] configId = new int[1];
            egl.eglQueryContext(display, context, EGL10.EGL_CONFIG_ID, configId);
            EGLConfig[] configs = new EGLConfig[1];
            // Matching on EGL_CONFIG_ID alone returns that exact config, so the new surface fits
            // the shared context.
            egl.eglChooseConfig(display, new int[]{EGL10.EGL_CONFIG_ID, configId[0], EGL10.EGL_NONE}, configs, 1, new int[1]);
            eglConfig = configs[0];
        }
        encoderSurface = egl.eglCreateWindowSurface(display, eglConfig, surface, new int[]{EGL10.EGL_NONE});
    }

    public void makeEncoderSurfaceCurrent() {
        egl.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
    }

    public void swapEncoderSurfaceBuffer() {
        // Swapping pushes the drawn frame into the Surface, where the encoder takes it as input.
        egl.eglSwapBuffers(display, encoderSurface);
    }

    public void makeWindowSurfaceCurrent() {
        egl.eglMakeCurrent(display, windowDrawSurface, windowReadSurface, context);
    }

    /**
     * The EGL surface is destroyed before the Surface it was made on is released. Both fields are
     * nulled, so a second call does nothing.
     */
    public void releaseEncoderSurface() {
        if (encoderSurface != null) {
            egl.eglDestroySurface(display, encoderSurface);
            encoderSurface = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
