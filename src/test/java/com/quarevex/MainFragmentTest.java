/*
 * Drives the home screen's buttons through MainActivity: gallery and camera requests behind
 * Dexter's permission activity, their results loading an image into the crop screen, the settings
 * offer after a denial, and the share, rate and more-apps links. Results go back through
 * ShadowActivity.receiveResult against the very intent the fragment started. MediaProvider answers
 * the media authority: it keeps the path handed to its call method and returns that path to every
 * query, so a picked content uri resolves to a file the test wrote.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.imagepick.TestImages;
import com.karumi.dexter.DexterActivity;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void setUp() {
        // setupActivity starts MainActivity without extras, which opens the home screen.
        activity = Robolectric.setupActivity(MainActivity.class);
        shadow = shadowOf(activity);
        // Registered under the media authority, so media store calls and content uri queries made
        // by the app reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Taps a home button and answers the permission request that Dexter's own activity makes.
     */
    void tapAndAnswer(int buttonId, int answer) {
        activity.findViewById(buttonId).performClick();
        // The button starts DexterActivity; building that activity from the started intent makes
        // Dexter issue the permission request the shadow then records.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadow.getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        shadow.getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        // A granted answer is also recorded on the application, so later permission checks agree
        // with the results passed to Dexter.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    void deliver(Intent request, int resultCode, Intent data) {
        shadow.receiveResult(request, resultCode, data);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    File image(String name, Bitmap.CompressFormat format) throws Exception {
        return TestImages.write(new File(activity.getCacheDir(), name), 400, 300, format);
    }

    @Test
    public void galleryPickIsRotatedByExifAndOpensCropScreen() throws Exception {
        tapAndAnswer(R.id.gallery_btn, PackageManager.PERMISSION_GRANTED);
        // A granted gallery permission starts a pick from the external images collection.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File jpeg = image("picked.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // EXIF orientation 6 means the picture must be turned a quarter clockwise to stand
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The picked content uri resolves to this path through MediaProvider.query.
        MediaProvider.path = jpeg.getPath();

        deliver(pick, Activity.RESULT_OK, new Intent().setData(MediaProvider.IMAGE));

        assertTrue(screen() instanceof CropFragment);
        // Scaled to 95% of the window width, as for a shared image.
        assertEquals(LayoutUtils.getWindowWidth() * 95 / 100, activity.originalBmp.getWidth());
        // 400x300 turned a quarter: taller than wide
        assertEquals(activity.originalBmp.getWidth() * 4 / 3, activity.originalBmp.getHeight(), 1);
    }

    @Test
    public void galleryUriWithoutPathIsReadFromItsStream() throws Exception {
        tapAndAnswer(R.id.gallery_btn, PackageManager.PERMISSION_GRANTED);

        // A file uri has no media store row, so the image is read through its stream; without EXIF
        // it keeps its 4:3 landscape shape.
        deliver(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("picked.png", Bitmap.CompressFormat.PNG))));

        assertTrue(screen() instanceof CropFragment);
        assertEquals(activity.originalBmp.getWidth() * 3 / 4, activity.originalBmp.getHeight(), 1);
    }

    @Test
    public void cameraCaptureToTempFileOpensCropScreen() throws Exception {
        tapAndAnswer(R.id.camera_btn, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the platform hands a file output to the media store, which gives the camera its uri
        String output = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
        // The temp jpg path the app chose arrives as the argument of MediaProvider.call.
        assertEquals(output, MediaProvider.path);
        // The uri that call returned is the one the camera is told to write to.
        assertEquals(MediaProvider.IMAGE, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The test writes the capture itself and the result carries no data, so the image can only
        // come from the temp file.
        TestImages.write(new File(output), 400, 300, Bitmap.CompressFormat.JPEG);
        deliver(capture, Activity.RESULT_OK, new Intent());

        assertTrue(screen() instanceof CropFragment);
    }

    @Test
    public void cancelledPickAndEmptyCaptureLeaveHomeScreen() {
        tapAndAnswer(R.id.gallery_btn, PackageManager.PERMISSION_GRANTED);
        // A cancelled pick loads nothing and stays home.
        deliver(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(screen() instanceof MainFragment);
        assertNull(activity.originalBmp);

        // the camera wrote no file and sent no data
        tapAndAnswer(R.id.camera_btn, PackageManager.PERMISSION_GRANTED);
        // RESULT_OK with null data and no file at the temp path also stays home with no bitmap.
        deliver(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(screen() instanceof MainFragment);
        assertNull(activity.originalBmp);
    }

    @Test
    public void permissionDeniedForGoodOffersAppSettings() {
        // A denied answer shows a dialog whose positive button opens this app's details page in
        // system settings.
        tapAndAnswer(R.id.gallery_btn, PackageManager.PERMISSION_DENIED);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.calbetia.blur.background", settings.getDataString());
    }

    @Test
    public void appLinksShareTheAppAndOpenTheStore() {
        activity.findViewById(R.id.share_app_btn).performClick();
        // The share goes through a chooser, so the send intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calbetia.blur.background"));

        activity.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=com.calbetia.blur.background", shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.more_btn).performClick();
        assertEquals("market://search?q=pub:Sample+Studio.", shadow.getNextStartedActivity().getDataString());

        // without a store app, a browser opens the store's page
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calbetia.blur.background"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page intent resolves, to a made-up browser; with checkActivities on, the
        // market uri throws ActivityNotFoundException and openStore falls back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate_btn).performClick();
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
    }

    /**
     * The media store's part: registers a scanned file under a content uri and answers that uri
     * with the file's path.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * One fixed content uri in the external images collection, returned by call whatever it is
         * asked.
         */
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Keeps the argument as the file path and answers with IMAGE under EXTRA_STREAM.
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, IMAGE);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so the projection must name exactly one column or addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
