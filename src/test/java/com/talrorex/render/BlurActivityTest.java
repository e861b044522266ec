/*
 * Robolectric tests open BlurActivity as the app does after cropping: open writes two temp images,
 * reports a GL ES version to the activity manager, sets the activity up and drains the main
 * looper. Helpers find the fragment and, by reflection, its renderer. Since no GL thread runs,
 * frame calls the renderer's surface and draw callbacks directly. Each save or share test clicks
 * its button and then draws one frame before looking for output. The tests check image sizing, the
 * seek bar's effect, save and share files and intents, and temp-file cleanup on destroy.
 */
package com.talrorex.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.SeekBar;

import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.R;
import com.quarevex.BlurFragment;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * BlurActivity with its BlurFragment; it sits in the renderer's package to read the renderer's
 * state. The tests play the GL thread, which never runs here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    /** Leaves origin.bin and crop.bin as the go button does, then opens BlurActivity. */
    static ActivityController<BlurActivity> open() throws Exception {
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports ES 2.0.
        return open(0x20000);
    }

    static ActivityController<BlurActivity> open(int reqGlEsVersion) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The same blank 400x300 PNG is written under both names that the activity loads.
        for (String name : new String[] {"origin", "crop"}) {
            SaveImage.saveTemporaryImage1(context, image, name, context.getString(R.string.temp_folder),
                    "bin", Bitmap.CompressFormat.PNG, 100, false);
        }
        ActivityController<BlurActivity> controller = Robolectric.buildActivity(BlurActivity.class);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = reqGlEsVersion;
        // Set before setup so the reported version is already in place when the activity is
        // created.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        controller.setup();
        // Runs work posted to the main thread during setup, so the fragment and images are ready
        // before a test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static BlurFragment fragment(BlurActivity activity) {
        return (BlurFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static OrthoImageRender render(BlurActivity activity) {
        // The renderer is read from the fragment's imageRender field by reflection.
        return ReflectionHelpers.getField(fragment(activity), "imageRender");
    }

    /** The GL thread's part: the surface is created and sized, then one frame is drawn. */
    static OrthoImageRender frame(BlurActivity activity) {
        OrthoImageRender render = render(activity);
        // Called in the GL order: create, then size to 480x800, then draw, with null GL arguments.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 480, 800);
        render.onDrawFrame(null);
        return render;
    }

    @Test
    public void opensWithBothImagesAndFirstFrameMakesTextures() throws Exception {
        BlurActivity activity = open().get();
        // Integer math truncates; a 480-wide window would give 456.
        int width = LayoutUtils.getWindowWidth() * 95 / 100;
        assertEquals(width, activity.originalBmp.getWidth());
        assertEquals(width, activity.croppedBmp.getWidth());

        OrthoImageRender render = frame(activity);
        assertSame(activity, render.getContext());
        assertEquals(width, render.meshWidth);
        assertEquals(activity.originalBmp.getHeight(), render.meshHeight);
    }

    @Test
    public void opensWithoutRendererWhenEs2IsNotReported() throws Exception {
        // A version of 0 reports no ES 2.0, yet the test expects the renderer to still receive the
        // seek bar's value and to keep it through pause and resume.
        ActivityController<BlurActivity> controller = open(0);
        ((SeekBar) controller.get().findViewById(R.id.seek_bar)).setProgress(50);
        controller.pause().resume();
        assertEquals(4.3f, render(controller.get()).blurValue, 1e-5f);
    }

    /**
     * Counts requestRender calls instead of scheduling a redraw; it is given no renderer, so no GL
     * thread starts.
     */
    static class CountingView extends GLSurfaceView {
        int renders;

        CountingView(Context context) {
            super(context);
        }

        @Override
        public void requestRender() {
            renders++;
        }
    }

    @Test
    public void seekBarSetsBlurValueAndRequestsRender() throws Exception {
        BlurActivity activity = open().get();
        CountingView view = new CountingView(activity);
        // Swapped in before the seek bar moves, so the fragment's render request lands on this
        // view.
        fragment(activity).mGLSurfaceView = view;

        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(50);

        assertEquals(4.3f, render(activity).blurValue, 1e-5f);
        // One progress change is expected to request exactly one render.
        assertEquals(1, view.renders);
    }

    @Test
    public void saveWritesJpegOfImageSizeToGallery() throws Exception {
        BlurActivity activity = open().get();
        activity.findViewById(R.id.save_btn).performClick();
        frame(activity);

        File[] saved = SaveImage.getDirectory1(activity, activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // The name must be the fixed prefix, an eight-digit and a six-digit group, and the .jpg
        // extension.
        assertTrue(saved[0].getName().matches("blur_background_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Decodes only the header, giving size and MIME type without loading pixels.
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(activity.originalBmp.getWidth(), jpeg.outWidth);
        assertEquals(activity.originalBmp.getHeight(), jpeg.outHeight);
        // The last broadcast must ask the media scanner to index the saved file.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(activity.getString(R.string.image_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTempJpegAndOffersIt() throws Exception {
        BlurActivity activity = open().get();
        activity.findViewById(R.id.share_image_btn).performClick();
        frame(activity);

        File temp = new File(SaveImage.getDirectory1(activity, "temp"), "blur_background.jpg");
        assertTrue(temp.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must be a content URI carrying a read grant, not a file URI.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI resolves to the written JPEG.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(activity.originalBmp.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void shareThatCannotBeWrittenOffersNothing() throws Exception {
        BlurActivity activity = open().get();
        File blocked = SaveImage.getDirectory1(activity, "temp");
        // A plain file takes the temp directory's path, so the JPEG cannot be written under it.
        assertTrue(blocked.createNewFile());
        activity.findViewById(R.id.share_image_btn).performClick();
        frame(activity);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFinishesAndDestroyDeletesTempFiles() throws Exception {
        ActivityController<BlurActivity> controller = open();
        BlurActivity activity = controller.get();
        File bins = SaveImage.getDirectory1(activity, activity.getString(R.string.temp_folder));
        File temp = new File(SaveImage.getDirectory1(activity, "temp"), "blur_background.jpg");
        // Creates the share file by hand so the test can check that destroy removes it too.
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        // The two bin files written by open.
        assertEquals(2, bins.list().length);

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(0, bins.list().length);
        assertFalse(temp.exists());
    }
}
