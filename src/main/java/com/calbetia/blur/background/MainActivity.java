/*
 * Entry screen that decides the first fragment. When started by an ACTION_SEND intent carrying
 * EXTRA_STREAM, it decodes the shared image, first through a resolved file path and then, if that
 * throws, straight from the content stream. A decoded image is scaled to 95% of the window width
 * and opens CropFragment, while no image opens MainFragment. Back presses move between screens:
 * from CropFragment back is handled by that fragment, from BlurFragment a new CropFragment is
 * shown, and from any other screen the activity finishes.
 */
package com.calbetia.blur.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.quarevex.BlurFragment;
import com.quarevex.CropFragment;
import com.quarevex.MainFragment;
import com.imagepick.BitmapUtils;
import com.imagepick.GetUriPath;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.InputStream;

public class MainActivity extends FragmentActivity {

    /**
     * Copied into the static Debug.isDebug at the start of onCreate.
     */
    boolean isDebug = true;
    String TAG = "MainActivity";
    MApplication mApplication;
    Fragment currentFragment;
    Activity activity;

    public Bitmap originalBmp, croppedBmp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Debug.isDebug = isDebug;
        LayoutUtils.setContext(this);

        activity = this;
        mApplication = (MApplication) getApplication();
        // Full-page setup happens here, and the back handling below calls showFullpage on the same
        // application object.
        mApplication.initFullpage(activity);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // getExtras is null for an ACTION_SEND intent with no extras; it opens the main screen.
            if (Intent.ACTION_SEND.equals(intent.getAction()) && extras != null) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        // Any exception thrown from reading the extra is caught by the outer
                        // handler and only logged.
                        Uri imageUri = extras.getParcelable(Intent.EXTRA_STREAM);
                        try {
                            String filePath = GetUriPath.getRealPathFromURI(activity, imageUri);
                            int pixels = 800;
                            // The file path route requests an 800 by 800 sampled decode.
                            originalBmp = BitmapUtils.decodeSampledBitmapFromFile(filePath, pixels, pixels);
                        } catch (Exception pathError) {
                            // fall back to reading the shared content directly
                            try {
                                // The fallback decodes with default options and no sampling
                                // request, unlike the file path route; if it also fails
                                // originalBmp stays null.
                                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                                InputStream in = activity.getContentResolver().openInputStream(imageUri);
                                originalBmp = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
                                in.close();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(getClass().getName(), e.toString());
                    }
                } else {
                    extras.containsKey(Intent.EXTRA_TEXT);
                }
            }

            // A null bitmap covers three cases: the activity was not launched by a share, the
            // share had no stream, or both decodes failed.
            if (originalBmp == null) {
                currentFragment = new MainFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                changeScreen(currentFragment, transaction, "mainFragment");
            } else {
                // With a 720 px window, 720 * 95 / 100 gives a 684 px target width.
                int width = LayoutUtils.getWindowWidth() * 95 / 100;
                originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, width); // resize to fit screen
                currentFragment = new CropFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                changeScreen(currentFragment, transaction, "mainFragment");
            }
    }

    /**
     * Stores the fragment before the commit, so onBackPressed can test which screen is current.
     */
    public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag) {
        currentFragment = fragment;
        transaction.replace(R.id.container, currentFragment, tag).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The CropFragment case calls onBack on the fragment and shows the full page, but does not
        // finish the activity.
        if (currentFragment instanceof CropFragment) {
            ((CropFragment) currentFragment).onBack();
            mApplication.showFullpage();
        } else if (currentFragment instanceof BlurFragment) {
            // A new CropFragment replaces the blur screen, using the custom enter and leave
            // animations and the tag "rectCropFragment", instead of popping a back stack.
            currentFragment = new CropFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            changeScreen(currentFragment, transaction, "rectCropFragment");
            mApplication.showFullpage();
        }else{
            finish();
        }
    }

}
