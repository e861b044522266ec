/*
 * Shows the shared activity.originalBmp unchanged in the image_view of its normal_fragment layout;
 * it only reads the bitmap.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;

public class NormalFragment extends Fragment {

    MainActivity activity;
    Fragment fragment;
    String TAG="NormalFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.normal_fragment, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hard cast to MainActivity, whose originalBmp an earlier screen must set; a null bitmap
        // just leaves the view empty.
        activity=(MainActivity)getActivity();

        fragment=this;
        ((ImageView)activity.findViewById(R.id.image_view)).setImageBitmap(activity.originalBmp);
    }
}
