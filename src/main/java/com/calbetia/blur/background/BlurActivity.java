/*
 * Loads a cropped and an original image from two temporary files, decoding each with an 800 by 800
 * request and scaling it to 95% of the window width, then shows a BlurFragment in the container.
 * The two bitmaps are public fields, so code holding this activity can read them once onCreate has
 * run. On destroy it deletes both temporary files and a jpg in the "temp" folder.
 */
package com.calbetia.blur.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quarevex.BlurFragment;
import com.imagepick.BitmapUtils;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.File;

public class BlurActivity extends FragmentActivity {

    public MApplication mApplication;
    Fragment currentFragment;
    Activity activity;
    /**
     * Set only in onCreate, so they stay null until it runs.
     */
    public Bitmap originalBmp, croppedBmp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LayoutUtils.setContext(this);

        activity = this;
        mApplication = (MApplication) getApplication();

        mApplication.showFullpage();

        String mediaDir = getString(R.string.temp_folder);
        // Multiplying before dividing keeps integer precision: a 1080 px window gives 1080 * 95 /
        // 100 = 1026.
        int width = LayoutUtils.getWindowWidth() * 95 / 100;

        int pixels = 800;

        // The same name, extension and folder are used again in onDestroy, so both places resolve
        // to the same files.
        String croppedImage = SaveImage.getFilePath(activity, "crop", "bin", mediaDir);
        String originalImage = SaveImage.getFilePath(activity, "origin", "bin", mediaDir);

        croppedBmp = BitmapUtils.decodeSampledBitmapFromFile(croppedImage, pixels, pixels);
        originalBmp = BitmapUtils.decodeSampledBitmapFromFile(originalImage, pixels, pixels);

        // Scaling runs after the sampled decode, so the final width is the screen width rather
        // than the decoded width.
        originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, width); // resize to fit screen
        croppedBmp = BitmapUtils.scaleBitmapWidth(croppedBmp, width);

        currentFragment = new BlurFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        changeScreen(currentFragment, transaction, "mainFragment");
    }

    /**
     * Records the fragment as current before committing, so currentFragment always names the last
     * fragment shown.
     */
    public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag) {
        currentFragment = fragment;
        transaction.replace(R.id.container, currentFragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The paths are rebuilt with the same arguments as in onCreate, so the files read there
        // are the ones deleted here.
        String mediaDir = getString(R.string.temp_folder);

        String croppedImage = SaveImage.getFilePath(activity, "crop", "bin", mediaDir);
        String originalImage = SaveImage.getFilePath(activity, "origin", "bin", mediaDir);

        File croppedTemp = new File(croppedImage);
        if (croppedTemp.exists()) {
            croppedTemp.delete();
        }

        File originalTemp = new File(originalImage);
        if (originalTemp.exists()) {
            originalTemp.delete();
        }

        // Also removes the jpg named by the file_name resource in the "temp" folder, if it exists.
        String path = SaveImage.getFilePath(activity, getString(R.string.file_name), "jpg", "temp");
        File temp = new File(path);
        if (temp.exists()) {
            temp.delete();
        }
    }
}
