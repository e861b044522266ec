package com.talrorex.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the blur screen rests on: the camera's projection and the seek bar's blur scale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrthoImageRenderTest {

    @Test
    public void cameraMapsSurfaceCornersToClipCorners() throws Exception {
        OrthoImageRender render = BlurActivityTest.frame(BlurActivityTest.open(true).get());
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, render.camera.combined.getMatrix(), 0, new float[] {0, 0, 0, 1}, 0);
        assertArrayEquals(new float[] {-1, -1, 0, 1}, clip, 1e-6f);
        Matrix.multiplyMV(clip, 0, render.camera.combined.getMatrix(), 0,
                new float[] {render.width, render.height, 0, 1}, 0);
        assertArrayEquals(new float[] {1, 1, 0, 1}, clip, 1e-6f);
    }

    @Test
    public void blurValueRunsFrom2_6To6() {
        OrthoImageRender render = new OrthoImageRender(null, "model", "maker");
        render.setBlurValue(0);
        assertEquals(2.6f, render.blurValue, 1e-6f);
        render.setBlurValue(100);
        assertEquals(6f, render.blurValue, 1e-6f);
    }
}
