/*
 * Shows the shared original bitmap in a free-form rectangular CropImageView. getCroppedImage
 * stores the unfeathered crop in activity.croppedBmp. getFeath, with setFramePaint, fades the four
 * edges of a bitmap to transparent.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.rect.crop.CropImageView;

public class RectCropFragment extends Fragment{

    MainActivity activity;
    Fragment fragment;
    CropImageView cropImageView;
    String TAG="RectCropFragment";
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private int mAspectRatioX=DEFAULT_ASPECT_RATIO_VALUES, mAspectRatioY=DEFAULT_ASPECT_RATIO_VALUES;
    private final static int DEFAULT_ASPECT_RATIO_VALUES = 10;
    boolean isFixed=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.rect_crop_fragment, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=(MainActivity)getActivity();

        fragment=this;

        cropImageView=activity.findViewById(R.id.CropImageView);

        // Starts at a 10:10 ratio but not fixed, so the user can drag any rectangle; guidelines
        // and size text are off.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        cropImageView.setFixedAspectRatio(isFixed);
        cropImageView.setFixedNow(isFixed);
        cropImageView.setGuidelines(0);
        cropImageView.setDrawText(false);

        // Zero delay still moves setImageBitmap to a later turn of the main looper, after this
        // callback returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setImageBitmap(activity.originalBmp);
            }
        }, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    public void getCroppedImage()
    {
        activity.croppedBmp = cropImageView.getCroppedImageWithoutFeather();
    }



    /**
     * Works on a mutable ARGB_8888 copy, so the input is untouched and the result has alpha.
     * Passes i = 1 to 4 each paint a gradient over the whole canvas, fading the left, top, right
     * and bottom edge in turn.
     */
    private Bitmap getFeath(Bitmap croppedImage) {

        Bitmap finalBmp = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

        Canvas c = new Canvas(finalBmp);

        Paint pnt = new Paint();
        // Each setFramePaint call replaces this mode with DST_IN.
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        for(int i=1;i<5;i++)
        {

            setFramePaint(pnt, i, finalBmp.getWidth(), finalBmp.getHeight());
            c.drawPaint(pnt);
        }

        return finalBmp;
    }

    /**
     * DST_IN scales existing pixels by the gradient's alpha, which rises from 0 at the edge to
     * full over bluramount and is clamped beyond it. Every side uses 10% of the height: for 200 by
     * 100 the left pass fades x 0 to 10, so x 5 keeps about half its alpha. Any appearFrom outside
     * 1 to 4 makes both colours transparent, clearing the whole bitmap.
     */
    private void setFramePaint(Paint paint, int appearFrom, float width, float height) {
        paint.setShader(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        float x0=0,y0=0,x1=0,y1=0;
        int color0 = 0x00000000;
        int color1 = 0xff000000;

        boolean isWide = width > height;
        boolean equalDimension = width == height;

        float bluramount = height * 0.10f;

        switch (appearFrom) {
            case 1:
                x0 = 0;
                y0 = height / 2;
                x1 = bluramount;
                y1 = y0;
                break;

            case 2:
                x0 = width / 2;
                y0 = 0;
                x1 = x0;
                y1 = bluramount;
                break;

            case 3:
                x0 = width;
                y0 = height / 2;
                x1 = x0 - bluramount;
                y1 = y0;
                break;

            case 4:
                x0 = width / 2;
                y0 = height;
                x1 = x0;
                y1 = height - bluramount;
                break;

            default:
                color1 = 0x00000000;
                break;
        }

        paint.setShader(new LinearGradient(x0, y0, x1, y1, color0, color1, Shader.TileMode.CLAMP));
    }

}
