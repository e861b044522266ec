/*
 * Reads a whole asset file into memory in 4 KB chunks, then decodes it as UTF-8 and turns any
 * IOException into an unchecked one.
 */
package com.calsano.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader {

    /**
     * Returns the whole UTF-8 text of an asset file; a missing or unreadable file throws.
     */
    public static String readTextFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                text.write(chunk, 0, n);
            }
            // Decoding only once all bytes are in keeps a multi-byte character split across two
            // chunks intact.
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("Cannot read asset " + fileName, e);
        }
    }
}
