/*
 * Robolectric tests with native graphics drive both crop views by touch and check the pixels they
 * keep against a known source bitmap. rectView fits a 200x100 image into a rectangle-crop view,
 * and kept finds the bounds of a crop's visible pixels while checking that each one matches the
 * source at the same position. The tests cover the rectangle window being clamped to the image and
 * to a minimum size, how that view is drawn and dimmed, and the freehand outline closing on lift,
 * feathering its edge and clearing on reset.
 */
package com.rect.crop;

import static com.quarevex.CropFragmentTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.freehand.crop.SomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewsTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Source image for the view builders and for kept; JUnit makes a fresh test instance per test,
     * so each test starts with a new bitmap.
     */
    Bitmap original = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    /**
     * The 200x100 image in a 400x300 view: scale 2, shown at 0,50-400,250. At the default
     * density a handle reaches 16 px and the window's sides are at least 48 (24 image pixels).
     */
    CropImageView rectView() {
        original.eraseColor(Color.BLUE);
        CropImageView view = new CropImageView(context, null);
        // The scale in the comment above follows from fitting 200x100 into 400x300: min(400/200,
        // 300/100) = 2 gives 400x200, centred with 50 px above and below.
        view.layout(0, 0, 400, 300);
        view.setImageBitmap(original);
        return view;
    }

    /**
     * Bounds of the pixels that are not clear, checking they hold the original's.
     */
    Rect kept(Bitmap crop) {
        // Starts at the far edges so any visible pixel narrows them; with none, the result is
        // Rect(width, height, 0, 0), which Rect.isEmpty reports as empty.
        int left = crop.getWidth(), top = crop.getHeight(), right = 0, bottom = 0;
        for (int x = 0; x < crop.getWidth(); x++) {
            for (int y = 0; y < crop.getHeight(); y++) {
                if (Color.alpha(crop.getPixel(x, y)) == 0) continue;
                // Alpha is masked off so only colour must match, and matching at the same x and y
                // proves the crop keeps the image's own coordinates.
                assertEquals(original.getPixel(x, y) & 0xFFFFFF, crop.getPixel(x, y) & 0xFFFFFF);
                left = Math.min(left, x);
                top = Math.min(top, y);
                // Right and bottom are one past the last visible pixel, as Rect expects.
                right = Math.max(right, x + 1);
                bottom = Math.max(bottom, y + 1);
            }
        }
        return new Rect(left, top, right, bottom);
    }

    Rect window(CropImageView view) {
        return kept(view.getCroppedImageWithoutFeather());
    }

    @Test
    public void rectWindowStaysOnImageAndAtLeastMinimumSize() {
        CropImageView view = rectView();
        assertEquals(new Rect(0, 0, 200, 100), window(view));

        // View point 400,250 is the image's bottom-right corner (200,100); dragging it past the
        // image leaves the window clamped to the full image.
        drag(view, 400, 250, 600, 400);
        assertEquals(new Rect(0, 0, 200, 100), window(view));

        // Dragging that corner far up-left stops at the 48 px minimum, which is 24 image pixels,
        // with the top-left corner still at 0,0.
        drag(view, 400, 250, -500, -500);
        assertEquals(new Rect(0, 0, 24, 24), window(view));

        // View 24,74 is the centre of the 24x24 window (view 0,50 to 48,98), so this drag moves
        // the whole window, which stops flush with the image's bottom-right at 176,76.
        drag(view, 24, 74, 1000, 1000);
        assertEquals(new Rect(176, 76, 200, 100), window(view));
    }

    @Test
    public void rectViewShowsImageFittedAndDimsItAroundTheWindow() {
        CropImageView view = rectView();
        // Leaves the window at image 0,0-100,50, which is view 0,50-200,150.
        drag(view, 400, 250, 200, 150);
        Bitmap shown = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // nothing above the image, the window's part as it is, the rest dimmed
        assertEquals(0, shown.getPixel(100, 20));
        assertEquals(Color.BLUE, shown.getPixel(100, 100));
        assertTrue(Color.blue(shown.getPixel(300, 200)) < 100);
    }

    @Test
    public void freeHandOutlineClosesOnLiftAndStaysUntilReset() {
        // A different colour per pixel, so kept's check fails if the crop is shifted by even one
        // pixel.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) original.setPixel(x, y, Color.rgb(x, y, 90));
        SomeView view = new SomeView(context, null);
        view.setBitmap(original);
        // The view is the bitmap's size, so touch coordinates are image coordinates here.
        view.layout(0, 0, 200, 100);
        // An array so the lambda can change the count.
        int[] done = {0};
        view.setFreeHandDoneListener(() -> done[0]++);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 80, 0));
        // Before lift there is no closed outline, so nothing is kept and the listener has not run.
        assertTrue(kept(view.getCropImage(true, original)).isEmpty());
        assertEquals(0, done[0]);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 80, 0));
        assertEquals(1, done[0]);
        assertEquals(new Rect(20, 20, 80, 80), kept(view.getCropImage(false, original)));
        Bitmap shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Point 20,50 lies on the closing segment from the lift point 20,80 back to the start
        // 20,20.
        assertEquals(Color.WHITE, shown.getPixel(20, 50)); // the line back to the first point

        // closed: another drag changes nothing
        drag(view, 0, 0, 199, 0, 199, 99);
        assertEquals(1, done[0]);
        assertEquals(new Rect(20, 20, 80, 80), kept(view.getCropImage(false, original)));

        // feathered: the edge fades out past the outline, the middle is whole
        Bitmap soft = view.getCropImage(true, original);
        // Two pixels outside the outline's left edge, so it should be partly transparent.
        int fade = Color.alpha(soft.getPixel(18, 50));
        assertTrue(fade > 0 && fade < 255);
        assertEquals(original.getPixel(50, 50), soft.getPixel(50, 50));

        view.resetView();
        assertTrue(kept(view.getCropImage(false, original)).isEmpty());
        // Clears the earlier drawing so the comparison sees only what is drawn after reset.
        shown.eraseColor(0);
        view.draw(new Canvas(shown));
        assertTrue(shown.sameAs(original));
    }
}
