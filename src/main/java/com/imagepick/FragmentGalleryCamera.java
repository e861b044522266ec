package com.imagepick;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Starts the gallery pick or the camera capture for a result delivered to the fragment.
 */
public class FragmentGalleryCamera {

    public static void pickFromGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setDataAndType is needed, since setData and setType each clear the other.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera writes to the temp file that the fragment reads back, except on the LG-P970,
     * which returns a content uri in the result instead.
     */
    public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without EXTRA_OUTPUT the camera returns its result in the returned intent instead of a
        // file.
        if (!(manufacturer.equals("LGE") && model.equals("LG-P970"))) {
            File file = new File(SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
