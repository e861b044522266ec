/*
 * Opens the blur screen, draws one frame and checks the camera's combined matrix: surface point
 * 0,0 must land at clip -1,-1 and width,height at 1,1, so the projection spans the surface exactly
 * with y pointing up.
 */
package com.talrorex.render;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rule the blur screen rests on: the camera's projection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrthoImageRenderTest {

    @Test
    public void cameraMapsSurfaceCornersToClipCorners() throws Exception {
        OrthoImageRender render = BlurActivityTest.frame(BlurActivityTest.open().get());
        float[] clip = new float[4];
        // A point with w = 1 keeps the result directly comparable to clip coordinates.
        Matrix.multiplyMV(clip, 0, render.camera.combined.getMatrix(), 0, new float[] {0, 0, 0, 1}, 0);
        assertArrayEquals(new float[] {-1, -1, 0, 1}, clip, 1e-6f);
        Matrix.multiplyMV(clip, 0, render.camera.combined.getMatrix(), 0,
                new float[] {render.width, render.height, 0, 1}, 0);
        assertArrayEquals(new float[] {1, 1, 0, 1}, clip, 1e-6f);
    }
}
