package com.calsano.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D GL texture with linear filtering and edges clamped, as GLES 2.0 requires for sizes that
 * are not powers of two. Create and bind it on the GL thread.
 */
public class OrthoTexture {

    /**
     * Package-private so that FrameBuffer can attach the texture by its id.
     */
    final int id;
    private final int width, height;

    /**
     * Uploads the bitmap; with recycle set the bitmap is recycled once it is on the GPU.
     */
    public OrthoTexture(Bitmap bitmap, boolean recycle) {
        this(bitmap.getWidth(), bitmap.getHeight(), bitmap);
        if (recycle) {
            // Recycled only after the upload, since texImage2D reads its pixels.
            bitmap.recycle();
        }
    }

    /**
     * An RGBA texture of the given size with undefined contents, to be rendered into.
     */
    OrthoTexture(int width, int height) {
        this(width, height, null);
    }

    private OrthoTexture(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        // The parameters below act on the bound texture, so the bind must come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // No mipmaps are made, so the min filter must be one that needs none, or the texture is
        // incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            // Android uploads the bitmap's colours premultiplied by alpha.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // A null pointer allocates width x height RGBA storage, four bytes a pixel, left
            // unfilled.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Binds on unit 0, which samplers read unless a uniform points them elsewhere.
     */
    public void bind() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    }

    /**
     * Binds on textureUnit (GL_TEXTURE0, GL_TEXTURE1, ...) and points the sampler uniform at that
     * unit; the program must be in use. The unit stays active afterwards.
     */
    public void bind(int uniformLocation, int textureUnit) {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // The sampler takes the unit's index, not its enum: GL_TEXTURE1 gives 1.
        GLES20.glUniform1i(uniformLocation, textureUnit - GLES20.GL_TEXTURE0);
    }

    /**
     * Binds on unit 0 and points the sampler uniform at it.
     */
    public void bind(int uniformLocation) {
        bind(uniformLocation, GLES20.GL_TEXTURE0);
    }
}
