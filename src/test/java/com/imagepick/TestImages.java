/*
 * Fills a bitmap of the given size with red, compresses it to the file in the given format at
 * quality 100 and returns the same file so callers can chain it.
 */
package com.imagepick;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the images that the tests pick, capture or share.
 */
public class TestImages {

    public static File write(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality; for JPEG, 100 keeps the least loss.
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
