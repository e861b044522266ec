/*
 * Drives the crop screen that MainActivity opens for a shared image: switching among the
 * rectangle, oval and free-hand modes, going back out of a mode and then home, and what each mode
 * saves when go is tapped. setUp swaps the AsyncTask executor for a paused one, so a save runs
 * only when saved calls runAll, which lets a test see the progress dialog and a second tap while
 * the save is pending. Results are checked by sampling pixels of the saved crop.bin against
 * originalBmp: inside points must be opaque and close in colour, outside points fully clear.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.telsaria.crop.OvalCropView;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {

    MainActivity activity;
    /**
     * Paused, so queued AsyncTask work waits for runAll; setUp installs it before the activity is
     * built.
     */
    PausedExecutorService executor = new PausedExecutorService();

    /**
     * Shares a gradient PNG, so a pixel out of its place shows; the app scales it to 304x228.
     */
    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Bitmap image = Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888);
        // Red grows by 2 per column and green by 3 per row, so a pixel's colour tells its place:
        // 50,20 is 100,60,90.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 75; y++) image.setPixel(x, y, Color.rgb(x * 2, y * 3, 90));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The share makes MainActivity load the image and open the crop screen; the idle lets
        // those fragment transactions complete.
        activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and drains the main looper, so fragment swaps and background changes the click posts
     * are visible to the next assert.
     */
    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The mode fragment in the crop screen's own container, not the crop screen itself, which sits
     * in R.id.container.
     */
    Fragment mode() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.crop_container);
    }

    /**
     * Reads, with access forced by reflection, the animation resource that the fragment's latest
     * transaction gave it.
     */
    static int nextAnim(Fragment fragment) throws Exception {
        Method method = Fragment.class.getDeclaredMethod("getNextAnim");
        method.setAccessible(true);
        return (int) method.invoke(fragment);
    }

    /**
     * A finger down at the first point, moving through the others, up at the last.
     */
    public static void drag(View view, float... xy) {
        // last is the index of the final x: with four points, eight values, it is 6, so the loop
        // sends a down at 0 and moves at 2, 4 and 6, and the up repeats the point at 6.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    Bitmap go() {
        tap(R.id.go_btn);
        return saved();
    }

    /**
     * Runs the save task; checks that BlurActivity is started and both files are the original's
     * size, and returns crop.bin.
     */
    Bitmap saved() {
        // Runs the paused save task, then idles so the work it hands back to the main thread, such
        // as starting BlurActivity, is done before the asserts.
        executor.runAll();
        idle();
        assertEquals(BlurActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String folder = activity.getString(R.string.temp_folder);
        // Both files are decoded from the paths SaveImage gives for the temp folder named by the
        // resource; origin.bin must match the loaded bitmap pixel for pixel.
        Bitmap origin = BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "origin", "bin", folder));
        Bitmap crop = BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "crop", "bin", folder));
        assertTrue(origin.sameAs(activity.originalBmp));
        assertEquals(origin.getWidth(), crop.getWidth());
        assertEquals(origin.getHeight(), crop.getHeight());
        return crop;
    }

    /**
     * Pixels at the inside points are the original's (within a little resampling), those at the
     * outside points are clear.
     */
    void assertCut(Bitmap crop, int[] inside, int[] outside) {
        for (int i = 0; i < inside.length; i += 2) {
            // Blue is constant, so only red and green are compared; a tolerance of 3 absorbs
            // resampling.
            int c = crop.getPixel(inside[i], inside[i + 1]), o = activity.originalBmp.getPixel(inside[i], inside[i + 1]);
            assertEquals(255, Color.alpha(c));
            assertEquals(Color.red(o), Color.red(c), 3);
            assertEquals(Color.green(o), Color.green(c), 3);
        }
        // Zero alpha shows the outside was cut away, not merely dimmed.
        for (int i = 0; i < outside.length; i += 2) assertEquals(0, Color.alpha(crop.getPixel(outside[i], outside[i + 1])));
    }

    @Test
    public void modeButtonsSwapModesWithAnimationsAndHighlightTheirButton() throws Exception {
        // The four arrays line up: entry i of each belongs to the same mode.
        int[] buttons = {R.id.rect_crop_btn, R.id.oval_crop_btn, R.id.free_hand_crop_btn};
        int[] active = {R.drawable.squarecrop_active, R.drawable.circlecrop_active, R.drawable.freehandcrop_active};
        int[] normal = {R.drawable.squarecrop_normal, R.drawable.circlecrop_normal, R.drawable.freehandcrop_normal};
        Class<?>[] modes = {RectCropFragment.class, OvalCropFragment.class, FreeHandFragment.class};
        // button, enter and exit animation: slides from the normal view and forward, fades back
        int[][] steps = {{0, R.anim.enter, R.anim.exit}, {1, R.anim.enter, R.anim.exit},
                {2, R.anim.enter, R.anim.exit}, {0, R.anim.animation_enter, R.anim.animation_leave}};
        for (int[] step : steps) {
            // Kept from before the tap, since its exit animation is read after it has been
            // replaced.
            Fragment shown = mode();
            tap(buttons[step[0]]);
            assertTrue(modes[step[0]].isInstance(mode()));
            assertEquals(step[1], nextAnim(mode()));
            assertEquals(step[2], nextAnim(shown));
            // After each step exactly the tapped button has its active drawable;
            // getCreatedFromResId gives the resource a drawable was loaded from.
            for (int i = 0; i < 3; i++) {
                int background = shadowOf(activity.findViewById(buttons[i]).getBackground()).getCreatedFromResId();
                assertEquals(i == step[0] ? active[i] : normal[i], background);
            }
        }
    }

    @Test
    public void backGoesFromModeToNormalViewThenHome() {
        tap(R.id.oval_crop_btn);
        // The first back only swaps the mode for the normal view and resets that mode's button,
        // staying on the crop screen.
        activity.onBackPressed();
        idle();
        assertTrue(mode() instanceof NormalFragment);
        assertEquals(R.drawable.circlecrop_normal, shadowOf(activity.findViewById(R.id.oval_crop_btn).getBackground()).getCreatedFromResId());

        // The second back leaves the crop screen for the home screen in the main container.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void rectangleCropKeepsTheDraggedWindow() {
        tap(R.id.rect_crop_btn);
        View view = activity.findViewById(R.id.CropImageView);
        Bitmap original = activity.originalBmp;
        // the image fitted and centred in the view
        float scale = Math.min(view.getWidth() / (float) original.getWidth(), view.getHeight() / (float) original.getHeight());
        float left = (view.getWidth() - original.getWidth() * scale) / 2, top = (view.getHeight() - original.getHeight() * scale) / 2;
        float right = view.getWidth() - left, bottom = view.getHeight() - top;

        // The first drag pulls the bottom-right corner in by 100,80; the second grabs the window
        // at an inside point and moves it by 60,50, giving the window below.
        drag(view, right, bottom, right - 50, bottom - 40, right - 100, bottom - 80);
        drag(view, left + 100, top + 80, left + 160, top + 130);

        // window in view pixels: left+60..right-40, top+50..bottom-30
        int x0 = Math.round(60 / scale), y0 = Math.round(50 / scale);
        // Dividing by scale turns view offsets from the image's top-left into image pixels, so
        // x0,y0 and x1,y1 are the window's corners on the bitmap.
        int x1 = Math.round((right - 40 - left) / scale), y1 = Math.round((bottom - 30 - top) / scale);
        // Inside points sit a few pixels in from two corners and at the centre; outside points sit
        // a few pixels past each edge, and 0,0 lies well outside.
        assertCut(go(), new int[]{x0 + 2, y0 + 2, x1 - 3, y1 - 3, (x0 + x1) / 2, (y0 + y1) / 2},
                new int[]{x0 - 3, y0 + 5, x0 + 5, y0 - 3, x1 + 2, y1 - 5, x1 - 5, y1 + 2, 0, 0});
    }

    @Test
    public void ovalCropKeepsTheResizedAndMovedOval() {
        tap(R.id.oval_crop_btn);
        View view = activity.findViewById(R.id.face_detect);
        // an image set again gets its oval again
        ((OvalCropView) view).setImageBitmap(activity.originalBmp);
        // the oval starts at 51,38-253,190 on the 304x228 image: narrow it by its right handle
        drag(view, 253, 114, 223, 114);
        // A drag started at the oval's centre, 152,114, moves it by 60,20 without resizing it.
        drag(view, 152, 114, 212, 134);

        // now 141,58-283,210
        assertCut(go(), new int[]{212, 134, 190, 120}, new int[]{60, 114, 130, 134, 10, 10, 212, 220});
    }

    @Test
    public void freeHandCropKeepsTheOutlinedRegionAndClearStartsAnother() {
        tap(R.id.free_hand_crop_btn);
        View view = activity.findViewById(R.id.some_view);
        View clear = activity.findViewById(R.id.clear_btn);
        // Clear stays hidden until a path has been drawn.
        assertEquals(View.GONE, clear.getVisibility());

        // Outlines the rectangle from 50,50 to 200,150 through its four corners; the next assert
        // samples two points inside it and three outside.
        drag(view, 50, 50, 200, 50, 200, 150, 50, 150);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertCut(go(), new int[]{125, 100, 70, 70}, new int[]{20, 20, 250, 200, 125, 180});

        // Clear hides itself again and the next outline replaces the first, so 100,75 and 125,60,
        // inside the first rectangle, now count as outside.
        tap(R.id.clear_btn);
        assertEquals(View.GONE, clear.getVisibility());
        drag(view, 150, 100, 280, 100, 280, 200, 150, 200);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertCut(go(), new int[]{250, 180, 170, 120}, new int[]{100, 75, 125, 60});
    }

    @Test
    public void goShowsProgressSavesOnceAndRefusesASecondTapMeanwhile() {
        // With the executor paused, the save stays pending and its progress dialog stays up.
        tap(R.id.go_btn);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // A second tap while the save is pending is refused with a toast instead of queueing
        // another save.
        tap(R.id.go_btn);
        assertEquals("Image creation on progress", ShadowToast.getTextOfLatestToast());

        // the normal view's crop is all clear
        assertCut(saved(), new int[0], new int[]{0, 0, 152, 114, 303, 227});
        // Progress closes once the save has run.
        assertFalse(progress.isShowing());
        // saved already took the one BlurActivity start, so nothing else was started by the
        // refused tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
