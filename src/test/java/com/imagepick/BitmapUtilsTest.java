/*
 * Checks that decodeSampledBitmapFromFile picks the largest power-of-two sample size that keeps
 * both sides at or above the requested bound, and gives null for a missing file.
 */
package com.imagepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void decodeSamplesByPowersOfTwoKeepingBothSidesAtLeastTheBound() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = TestImages.write(new File(dir, "big.png"), 1600, 1200, Bitmap.CompressFormat.PNG);

        // 4 would give 400x300, under the bound in height
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(file.getPath(), 400, 400);
        // 1600x1200 sampled by 2 is 800x600, with both sides still at least 400.
        assertEquals(800, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());

        // No file exists at this path, so the result is null rather than an exception.
        assertNull(BitmapUtils.decodeSampledBitmapFromFile(new File(dir, "none.png").getPath(), 400, 400));
    }
}
