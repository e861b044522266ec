/*
 * Freehand crop mode: a SomeView drawn over the original bitmap, with a clear button that appears
 * once a crop outline is done. onViewCreated sizes the container and the SomeView to the bitmap's
 * width and height in pixels, hides the clear button, and picks a blur radius from screen density.
 * SomeView calls cropDone() through FreeHandDoneListener, which shows the clear button; pressing
 * it resets the view and hides the button again. CropFragment's save task calls getCroppedImage(),
 * which writes the result into activity.croppedBmp.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.freehand.crop.FreeHandDoneListener;
import com.freehand.crop.SomeView;
import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.utils.LayoutUtils;

public class FreeHandFragment extends Fragment implements FreeHandDoneListener {
    String TAG = "FreeHandFragment";
    MainActivity activity;
    Fragment fragment;
    SomeView someView;
    RelativeLayout freeHandLayout;

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;

        freeHandLayout = activity.findViewById(R.id.free_hand_layout);
        RelativeLayout.LayoutParams userLayoutParam = (RelativeLayout.LayoutParams) freeHandLayout.getLayoutParams();
        // Container and SomeView both take the bitmap's pixel width and height, so the drawing
        // area matches the image size rather than the screen.
        userLayoutParam.width = activity.originalBmp.getWidth();
        userLayoutParam.height = activity.originalBmp.getHeight();
        freeHandLayout.setLayoutParams(userLayoutParam);

        someView = activity.findViewById(R.id.some_view);
        someView.setBitmap(activity.originalBmp);
        someView.setFreeHandDoneListener(this);

        RelativeLayout.LayoutParams someViewParam = (RelativeLayout.LayoutParams) someView.getLayoutParams();
        someViewParam.width = activity.originalBmp.getWidth();
        someViewParam.height = activity.originalBmp.getHeight();
        someView.setLayoutParams(someViewParam);

        // The clear button is placed at x 0 and a height-scaled y of 100, and stays hidden until
        // cropDone() reports a finished outline.
        LayoutUtils.setXY(activity.findViewById(R.id.clear_btn), 0.0f, LayoutUtils.getPropHeight(100.0f));
        activity.findViewById(R.id.clear_btn).setVisibility(View.GONE);

        activity.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the outline, then hides the button so it shows again only after the next
                // finished crop.
                someView.resetView();
                scaleAnimationHide(activity.findViewById(R.id.clear_btn), 200);
            }
        });

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Low and medium density keep SomeView's own radius; high uses 10, xhigh and xxhigh use
        // 20, and every other density value falls to the default of 10.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_LOW:
                break;
            case DisplayMetrics.DENSITY_HIGH:
                someView.setBlurRadius(10.0f);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                someView.setBlurRadius(20.0f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                someView.setBlurRadius(20.0f);
                break;
            default:
                someView.setBlurRadius(10.0f);
                break;
        }
    }

    public void getCroppedImage() {
        // Called from CropFragment's background task; the SomeView result for the original bitmap
        // replaces the shared croppedBmp.
        activity.croppedBmp = someView.getCropImage(true, activity.originalBmp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_hand_fragment, container, false);
    }

    @Override
    public void cropDone() {
        scaleAnimationVisible(activity.findViewById(R.id.clear_btn), 200);
    }

    public void scaleAnimationHide(View view, int time) {
        // start scale
        Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(time);
        view.startAnimation(animation);
        // Visibility is set to GONE at once rather than after the animation, so the button stops
        // taking clicks and layout space right away.
        view.setVisibility(View.GONE);
    }

    public void scaleAnimationVisible(View view, int time) {
        // Grows from 10% to full size around the view's center over the given milliseconds, and
        // the view is made visible at once.
        ScaleAnimation animation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(time);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
}
