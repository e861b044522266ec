package com.rect.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred inside the view, with a rectangular crop window over it.
 * The window is kept in view coordinates; it always lies on the image and each side is at least
 * three times a handle's reach, so the touch areas of opposite edges leave a middle part that
 * moves the window.
 */
public class CropImageView extends View {

    /**
     * How far from an edge, in dp, a touch still grabs that edge; a corner grabs both its edges.
     */
    private static final float HANDLE_REACH_DP = 16;

    private Bitmap bitmap;
    /** Where the bitmap is drawn in the view, and its scale from image to view pixels. */
    private final RectF image = new RectF();
    private float scale = 1;
    private final RectF window = new RectF();

    private int aspectX = 1, aspectY = 1;
    private boolean fixed;
    private int guidelines;
    private boolean drawText;

    private final float reach;
    private final float minSize;

    /**
     * The grabbed edges while dragging: -1 left or top, 1 right or bottom, 0 none. moving is set
     * when the finger went down inside the window away from every edge.
     */
    private int grabX, grabY;
    private boolean moving, touching;
    private float downX, downY;
    /** The window as it was at the down event; each move applies the full offset to it. */
    private final RectF start = new RectF();

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 16 dp is 32 px at density 2.
        reach = HANDLE_REACH_DP * density;
        // Three reaches leave one reach between the grab areas of opposite edges: at 48 dp wide, a
        // 16 dp middle strip moves the window.
        minSize = 3 * reach;

        // An alpha of 0xB0 is about 69 percent, so the image outside the window stays faintly
        // visible.
        dimPaint.setColor(0xB0000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(5 * density);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the bitmap with the window over the whole image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    /**
     * While fixed, resizing keeps the aspect ratio; the window already shown is left as it is.
     */
    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Like setFixedAspectRatio, but a fixed ratio is applied at once: the window becomes the
     * largest one of that ratio inside it, about the same centre.
     */
    public void setFixedNow(boolean fixed) {
        this.fixed = fixed;
        if (fixed && bitmap != null) {
            // Example: ratio 16/9 on a 900x900 window gives width min(900, 1600) = 900, height
            // about 506.
            float ratio = (float) aspectX / aspectY;
            // Direction 0 on both axes keeps the centre, so the width is also limited by twice the
            // room to the nearer image edge.
            setRatioWindow(Math.min(window.width(), window.height() * ratio), window.centerX(), window.centerY(), 0, 0);
            invalidate();
        }
    }

    /**
     * 0 draws no guide lines, 1 draws rule-of-thirds lines while touching, 2 always.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Whether the window's size in image pixels is written inside it.
     */
    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Fits the bitmap inside the view, centred, and puts the window over all of it. Before the
     * view has a size the image rect is empty; onSizeChanged calls this again.
     */
    private void fitImage() {
        if (bitmap == null) return;
        // The smaller factor fits the whole bitmap: 1000x500 in a 400x400 view gives 0.4, drawn
        // 400x200.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        // Centred: the 400x200 example gets top 100 and left 0.
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // A size change resets the window over the whole image, dropping the user's crop.
        window.set(image);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, image, null);

        // dim the image around the window
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        // The side bands cover only the window's height, so they don't overlap the top and bottom
        // bands and darken twice.
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);

        if (guidelines == 2 || (guidelines == 1 && touching)) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 give lines at one and two thirds of the window.
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
                canvas.drawLine(window.left, y, window.right, y, guidePaint);
            }
        }
        canvas.drawRect(window, borderPaint);

        // an L-shaped handle on each corner, its arms a handle's reach long along the edges
        for (int i = 0; i < 4; i++) {
            // i is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; the arms point inward.
            float x = i % 2 == 0 ? window.left : window.right, y = i < 2 ? window.top : window.bottom;
            float dx = i % 2 == 0 ? reach : -reach, dy = i < 2 ? reach : -reach;
            canvas.drawLine(x, y, x + dx, y, handlePaint);
            canvas.drawLine(x, y, x, y + dy, handlePaint);
        }

        if (drawText) {
            // Dividing by scale turns view pixels into image pixels: 200 at scale 0.4 is 500.
            String size = Math.round(window.width() / scale) + " x " + Math.round(window.height() / scale);
            canvas.drawText(size, window.centerX(), window.centerY(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down without a bitmap means the rest of the gesture is not delivered here.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Each move offsets this copy from the down point, so clamping and rounding never
                // build up across moves.
                start.set(window);
                // an edge within reach is grabbed (a corner grabs two); elsewhere inside moves
                boolean besideLeftRight = y > window.top - reach && y < window.bottom + reach;
                boolean besideTopBottom = x > window.left - reach && x < window.right + reach;
                // Left is tested before right; minSize keeps their reach areas from overlapping.
                grabX = !besideLeftRight ? 0 : Math.abs(x - window.left) <= reach ? -1 : Math.abs(x - window.right) <= reach ? 1 : 0;
                grabY = !besideTopBottom ? 0 : Math.abs(y - window.top) <= reach ? -1 : Math.abs(y - window.bottom) <= reach ? 1 : 0;
                // A touch outside the window and away from its edges neither moves nor resizes.
                moving = grabX == 0 && grabY == 0 && window.contains(x, y);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    move(x - downX, y - downY);
                } else if (grabX != 0 || grabY != 0) {
                    // Both offsets are passed; resize ignores the one on an axis with no grabbed
                    // edge.
                    resize(x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touching hides the guide lines in mode 1.
                grabX = grabY = 0;
                moving = touching = false;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep coming.
        return true;
    }

    /**
     * Moves the start window by the offset, stopping at the image's edges.
     */
    private void move(float dx, float dy) {
        // Bounds are the start window's distances to the image edges: a window 10 px from the left
        // can move 10 px left at most.
        dx = clamp(dx, image.left - start.left, image.right - start.right);
        dy = clamp(dy, image.top - start.top, image.bottom - start.bottom);
        window.set(start);
        window.offset(dx, dy);
    }

    /**
     * Moves the grabbed edges of the start window by the offset, between the image's edge and the
     * minimum size; with a fixed ratio the other sides then follow the ratio, the edges opposite
     * the grabbed ones staying in place.
     */
    private void resize(float dx, float dy) {
        window.set(start);
        // Each grabbed edge stays on the image and at least minSize from the opposite start edge.
        if (grabX < 0) window.left = clamp(start.left + dx, image.left, start.right - minSize);
        if (grabX > 0) window.right = clamp(start.right + dx, start.left + minSize, image.right);
        if (grabY < 0) window.top = clamp(start.top + dy, image.top, start.bottom - minSize);
        if (grabY > 0) window.bottom = clamp(start.bottom + dy, start.top + minSize, image.bottom);
        if (!fixed) return;

        // an edge gives the size along its own axis; a corner takes the larger of the two
        float ratio = (float) aspectX / aspectY;
        // Example with ratio 2: a corner drag to 300x200 takes max(300, 400) = 400, giving
        // 400x200.
        float width = grabX == 0 ? window.height() * ratio
                : grabY == 0 ? window.width() : Math.max(window.width(), window.height() * ratio);
        // The fixed point is the start edge opposite the grabbed one, or the start centre on an
        // axis with no grabbed edge.
        float fx = grabX < 0 ? start.right : grabX > 0 ? start.left : start.centerX();
        float fy = grabY < 0 ? start.bottom : grabY > 0 ? start.top : start.centerY();
        setRatioWindow(width, fx, fy, grabX, grabY);
    }

    /**
     * Sets the window to the aspect ratio with about the given width: at least the minimum on its
     * shorter side, at most what fits on the image from the fixed point (fx, fy). dirX and dirY
     * say which way the window extends from that point: 1 right or down, -1 left or up, 0 centred
     * on it.
     */
    private void setRatioWindow(float width, float fx, float fy, int dirX, int dirY) {
        float ratio = (float) aspectX / aspectY;
        // The shorter side must reach minSize: with ratio 2 that takes width 2 * minSize, with
        // ratio 1/2 width minSize.
        width = Math.max(width, minSize * Math.max(1, ratio));
        // The upper bound is applied last, so on an image smaller than minSize the window still
        // fits the image.
        width = Math.min(width, Math.min(room(fx, image.left, image.right, dirX), room(fy, image.top, image.bottom, dirY) * ratio));
        // Height comes from width, so the ratio holds exactly.
        float height = width / ratio;
        window.left = dirX > 0 ? fx : dirX < 0 ? fx - width : fx - width / 2;
        window.top = dirY > 0 ? fy : dirY < 0 ? fy - height : fy - height / 2;
        window.right = window.left + width;
        window.bottom = window.top + height;
    }

    /**
     * The room on the image from a point in one direction, or twice the nearer side when centred.
     */
    private static float room(float from, float min, float max, int dir) {
        // Centred: a point 100 from the left and 300 from the right has room 200.
        return dir > 0 ? max - from : dir < 0 ? from - min : 2 * Math.min(from - min, max - from);
    }

    private static float clamp(float value, float min, float max) {
        // min is applied last, so when min exceeds max the result is min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A bitmap of the original's size, clear outside the window and holding the original's
     * pixels inside it, with the window mapped from view to image pixels.
     */
    public Bitmap getCroppedImageWithoutFeather() {
        // Maps view to image pixels: a window left of 120 over an image left of 100 at scale 0.4
        // is 50.
        Rect crop = new Rect(Math.round((window.left - image.left) / scale), Math.round((window.top - image.top) / scale),
                Math.round((window.right - image.left) / scale), Math.round((window.bottom - image.top) / scale));
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // A new ARGB_8888 bitmap starts transparent, which is the clear area outside the window.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The same rect as source and destination keeps the crop at its place in the full-size
        // result.
        new Canvas(result).drawBitmap(bitmap, crop, crop, null);
        return result;
    }
}
