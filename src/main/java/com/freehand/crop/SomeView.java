package com.freehand.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap at 0,0 and lets a finger draw an outline over it. The view is sized to the
 * bitmap's pixels, so touch points are image pixels. Lifting the finger closes the outline; it
 * then stays until resetView.
 */
public class SomeView extends View {

    private Bitmap bitmap;
    private final Path path = new Path();
    /**
     * Set on finger lift; until then getCropImage returns an all-clear bitmap.
     */
    private boolean closed;
    private float blurRadius = 5;
    private FreeHandDoneListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setFreeHandDoneListener(FreeHandDoneListener listener) {
        this.listener = listener;
    }

    /**
     * The feather radius of the cut edge, in image pixels.
     */
    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    /**
     * Clears the outline, so a new one can be drawn.
     */
    public void resetView() {
        path.reset();
        closed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled, so one view pixel is one image pixel and the path needs no mapping.
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a closed outline ignores touches until resetView
        if (closed) return true;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // close() joins the last point back to the first, so a fill covers the enclosed
                // area.
                path.lineTo(x, y);
                path.close();
                closed = true;
                // closed is already true here, so the listener may call getCropImage at once.
                if (listener != null) listener.cropDone();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A bitmap of the original's size, holding its pixels inside the closed outline and clear
     * outside it; with feather the edge is blurred by the blur radius. With no closed outline it
     * is all clear.
     */
    public Bitmap getCropImage(boolean feather, Bitmap original) {
        // A new ARGB_8888 bitmap starts fully transparent, which is the clear area outside the
        // outline.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        if (!closed) return result;

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur softens the mask's alpha across the edge, and SRC_IN carries that softness into
        // the result.
        if (feather) paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // The default fill paint is opaque black; only its alpha matters to SRC_IN below.
        canvas.drawPath(path, paint);

        // the filled outline is the mask: the original is kept where it is, with its alpha
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);
        return result;
    }
}
