package com.imagepick;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a picked or shared image's uri to its file path.
 */
public class GetUriPath {

    /**
     * Reads the path from the resolver's DATA column. A uri that can't be resolved so (no
     * provider, no row, no path) throws; the callers then read the uri's stream instead.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            // Throws when the provider has no DATA column, which the callers handle like a missing
            // path.
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column);
            if (path == null) {
                throw new IllegalArgumentException("No file path for " + uri);
            }
            return path;
        } finally {
            // The cursor is closed on the return and on every throw.
            cursor.close();
        }
    }
}
