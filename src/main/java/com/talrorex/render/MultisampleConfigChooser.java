package com.talrorex.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 config with RGBA 8-8-8-8 colour, or RGB 5-6-5 where that is missing,
 * and a 16-bit depth buffer. Each colour format is tried with 4x multisampling first, then
 * without, so a device without multisampling still gets the richer colours.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    // EGL_OPENGL_ES2_BIT, which EGL10 does not define.
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Colour is the outer loop, so 8-8-8-8 without multisampling is taken before 5-6-5 with
        // it.
        for (int[] rgba : new int[][] {{8, 8, 8, 8}, {5, 6, 5, 0}}) {
            for (int samples : new int[] {4, 0}) {
                EGLConfig config = choose(egl, display, rgba, samples);
                if (config != null) {
                    return config;
                }
            }
        }
        // Reached only when even 5-6-5 without multisampling has no match.
        throw new IllegalArgumentException("No OpenGL ES 2.0 config with a depth buffer");
    }

    /**
     * The sizes are minimums, as eglChooseConfig takes them; it lists the best match first.
     */
    private EGLConfig choose(EGL10 egl, EGLDisplay display, int[] rgba, int samples) {
        // Attribute and value pairs, closed by EGL_NONE. Alpha 0 in the 5-6-5 case sets no minimum
        // for alpha. The sample buffer is asked for only when samples are.
        int[] spec = {
                EGL10.EGL_RED_SIZE, rgba[0],
                EGL10.EGL_GREEN_SIZE, rgba[1],
                EGL10.EGL_BLUE_SIZE, rgba[2],
                EGL10.EGL_ALPHA_SIZE, rgba[3],
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                EGL10.EGL_SAMPLES, samples,
                EGL10.EGL_NONE
        };
        // Only the first entry, the best match, is requested.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // The call can succeed with no match; configs[0] then stays null, so the count is checked
        // as well.
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }
}
