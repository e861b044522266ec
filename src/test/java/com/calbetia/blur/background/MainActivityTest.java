/*
 * Runs the app's main activity under Robolectric with native graphics and checks which screen its
 * main container shows after a launch, after a shared image and after a share with no usable
 * image, and what each of the exit dialog's three buttons does. Every test builds its activity
 * through start, which also drains the main looper, so fragment commits and posted work have
 * finished before screen reads the fragment in R.id.container. Images come from TestImages,
 * written into the app's cache directory and shared as file uris.
 */
package com.calbetia.blur.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.imagepick.TestImages;
import com.quarevex.CropFragment;
import com.quarevex.MainFragment;
import com.utils.Alert;
import com.utils.LayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Builds the activity with the given intent and runs it through setup; idling the main looper
     * afterwards lets posted fragment transactions land, without which screen could still return
     * null or the earlier fragment.
     */
    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The fragment now held by the activity's main container, which is how these tests tell the
     * home screen from the crop screen.
     */
    static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * An image share whose stream extra is the given uri, shaped as another app's share sheet
     * would send it.
     */
    static Intent share(Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, stream);
    }

    @Test
    public void launcherFromManifestOpensHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is looked up through the package manager rather than named, so the
        // test follows the manifest; asSubclass fails the test if that activity is not a
        // FragmentActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends FragmentActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(FragmentActivity.class);

        FragmentActivity activity = start(launcher, launch);

        assertTrue(screen(activity) instanceof MainFragment);
        // isShown needs the view and every parent visible, so each home button must really be on
        // screen, not only inflated.
        for (int id : new int[]{R.id.camera_btn, R.id.gallery_btn, R.id.share_app_btn, R.id.more_btn, R.id.rate_btn}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void sharedImageOpensCropScreen() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File image = TestImages.write(new File(dir, "shared.png"), 400, 300, Bitmap.CompressFormat.PNG);

        MainActivity activity = start(MainActivity.class, share(Uri.fromFile(image)));

        assertTrue(screen(activity) instanceof CropFragment);
        // The loaded bitmap is scaled to 95% of the window width with integer division: a 1080
        // pixel wide window gives 1026.
        assertEquals(LayoutUtils.getWindowWidth() * 95 / 100, activity.originalBmp.getWidth());
    }

    @Test
    public void shareWithoutUsableImageOpensHomeScreen() throws Exception {
        // Neither a text share nor a bare ACTION_SEND carries an image stream, so both fall back
        // to the home screen.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        assertTrue(screen(start(MainActivity.class, text)) instanceof MainFragment);
        assertTrue(screen(start(MainActivity.class, new Intent(Intent.ACTION_SEND))) instanceof MainFragment);

        // A file whose bytes are not an image, so decoding fails and the activity must still open
        // the home screen.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        assertTrue(screen(start(MainActivity.class, share(Uri.fromFile(broken)))) instanceof MainFragment);
    }

    @Test
    public void exitDialogRatesExitsAndShowsMoreApps() {
        MainActivity activity = start(MainActivity.class, new Intent());

        // A fresh dialog is shown before each button, so getLatestAlertDialog returns the one
        // whose button is pressed next.
        Alert.exitAlert(activity);
        // The negative button opens the store's page for this package; getNextStartedActivity pops
        // that intent, so the following asserts see only later starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.calbetia.blur.background",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Alert.exitAlert(activity);
        // The neutral button opens a store search for the publisher's apps.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:Sample+Studio.", shadowOf(activity).getNextStartedActivity().getDataString());

        Alert.exitAlert(activity);
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
