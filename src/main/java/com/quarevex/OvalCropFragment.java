/*
 * Shows the shared original bitmap in an OvalCropView and, on request, stores that view's cropped
 * result in activity.croppedBmp. onViewCreated sizes the view to the bitmap and picks a blur size
 * from screen density, so getCroppedImage must run after that setup.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.telsaria.crop.OvalCropView;

public class OvalCropFragment extends Fragment{

    MainActivity activity;
    Fragment fragment;
    String TAG="OvalCropFragment";

    OvalCropView faceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.oval_crop_fragment, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();

        fragment = this;


        faceView = activity.findViewById(R.id.face_detect);

        // The view's layout params are changed in place to the bitmap's pixel size;
        // activity.originalBmp must be non-null here.
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) faceView.getLayoutParams();
        layParams.height = activity.originalBmp.getHeight();
        layParams.width = activity.originalBmp.getWidth();

        faceView.setImageBitmap(activity.originalBmp);
        int sizeitem = activity.getResources().getDisplayMetrics().densityDpi;
        // Low and medium densities keep OvalCropView's own blur size. High and extra-high use 1.8
        // and extra-extra-high uses 1.9. Any other density, such as xxxhigh, falls to 1.8.
        switch (sizeitem) {
            case DisplayMetrics.DENSITY_LOW:
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                break;

            case DisplayMetrics.DENSITY_HIGH:
                faceView.setBlurSize(1.8f);
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                faceView.setBlurSize(1.8f);
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                faceView.setBlurSize(1.9f);
                break;

            default:
                faceView.setBlurSize(1.8f);
        }
    }




        public void getCroppedImage()
        {
            activity.croppedBmp = faceView.getCropDrawImage();
        }


}
