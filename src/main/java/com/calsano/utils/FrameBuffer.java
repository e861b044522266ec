package com.calsano.utils;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer that draws into an RGBA texture. Create and use it on the GL thread.
 */
public class FrameBuffer {

    public enum Format { RGBA }

    private final int framebuffer;
    private final int width, height;
    private final OrthoTexture colorTexture;

    /**
     * Only the colour texture is attached: no depth buffer is made, so hasDepth must be false.
     */
    public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
        this.width = width;
        this.height = height;
        // The texture is made first because its id is what gets attached below.
        colorTexture = new OrthoTexture(width, height);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, colorTexture.id, 0);
        // Rebinding 0 restores the window's framebuffer, so draws before begin() still go to the
        // screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws after this go into the texture, with the viewport covering all of it.
     */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // Without this, the window's viewport would still apply and map draws onto the wrong area
        // of the texture.
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Goes back to the window's framebuffer and sets the viewport to the given one.
     */
    public void end(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // begin() replaced the viewport, so the caller passes the window's again.
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * Its rows run bottom-up: row 0 is the bottom of what was drawn.
     */
    public OrthoTexture getColorBufferTexture() {
        return colorTexture;
    }
}
