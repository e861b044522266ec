/*
 * Hosts the crop step: buttons switch the child fragment in crop_container between no crop,
 * rectangle, oval and freehand modes, and the Go button builds the images for the blur screen.
 * availableFragment always holds the child most recently passed to changeCropFragment, and both
 * onClick and ImageSaveTask decide what to do by checking its type. ImageSaveTask has that child
 * write activity.croppedBmp, saves it together with activity.originalBmp as temporary PNG files,
 * and starts BlurActivity if both saves succeed. The task field is cleared when the task ends, and
 * this is what lets Go start a new task.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.IOException;

public class CropFragment extends Fragment implements View.OnClickListener {
    MainActivity activity;
    String TAG = "CropFragment";
    Fragment fragment, availableFragment;
    ImageSaveTask imageSaveTask;
    int[] btnIds = {R.id.rect_crop_btn, R.id.oval_crop_btn, R.id.free_hand_crop_btn, R.id.go_btn};

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;

        Drawable drawable = getResources().getDrawable(R.drawable.freehandcrop_active);
        int width = ((BitmapDrawable) drawable).getBitmap().getWidth();
        // Four buttons and five equal gaps fill the window, using the freehand icon's bitmap width
        // for every button, e.g. window 1080 and icon 200 gives (1080 - 800) / 5 = 56 px as each
        // left margin.
        int margin = (LayoutUtils.getWindowWidth() - (width * 4)) / 5;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.findViewById(R.id.rect_crop_btn).getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);

        // The same LayoutParams object, with only a left margin, is applied to all four buttons.
        for (int btnId : btnIds) activity.findViewById(btnId).setLayoutParams(layoutParams);

        for (int btnId : btnIds) activity.findViewById(btnId).setOnClickListener(this);

        // The screen always opens in no-crop mode; the transaction is not added to the back stack,
        // so back navigation goes through onBack().
        changeCropFragment(new NormalFragment(), activity.getSupportFragmentManager().beginTransaction(), "normalFragment");
    }

    public void changeCropFragment(Fragment fragment, FragmentTransaction fragmentTransaction, String fragmentName) {
        // availableFragment is set before commit(); commit only schedules the replace, so the
        // field can name the new child before that child's view exists.
        this.availableFragment = fragment;
        fragmentTransaction.replace(R.id.crop_container, this.availableFragment, fragmentName).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rect_crop_btn:
                RectCropFragment rectCropFragment = new RectCropFragment();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                // From no-crop mode the four-resource enter/exit animation is used; from oval or
                // freehand the two-resource one; if rectangle is already shown, the transaction is
                // never committed and only the button icons are refreshed.
                if (availableFragment instanceof NormalFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(rectCropFragment, fragmentTransaction, "rectCropFragment");
                } else if (!(availableFragment instanceof NormalFragment) && !(availableFragment instanceof RectCropFragment)) {
                    fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(rectCropFragment, fragmentTransaction, "rectCropFragment");
                }
                setBtnAct();
                activity.findViewById(btnIds[0]).setBackgroundResource(R.drawable.squarecrop_active);
                break;

            case R.id.oval_crop_btn:
                OvalCropFragment ovalCropFragment = new OvalCropFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // Coming from no-crop or rectangle uses the four-resource animation, coming from
                // freehand uses the two-resource one, and pressing oval while oval is shown
                // commits nothing.
                if ((availableFragment instanceof NormalFragment) || (availableFragment instanceof RectCropFragment)) {
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(ovalCropFragment, transaction, "rectCropFragment");
                } else if (!(availableFragment instanceof NormalFragment) && !(availableFragment instanceof OvalCropFragment)) {
                    transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(ovalCropFragment, transaction, "rectCropFragment");
                }
                setBtnAct();
                activity.findViewById(btnIds[1]).setBackgroundResource(R.drawable.circlecrop_active);
                break;

            case R.id.free_hand_crop_btn:
                FreeHandFragment freeHandFragment = new FreeHandFragment();
                FragmentTransaction transaction1 = activity.getSupportFragmentManager().beginTransaction();
                // Both branches use the same four-resource animation, so coming from no-crop,
                // rectangle or oval looks the same; pressing freehand while freehand is shown
                // commits nothing.
                if ((availableFragment instanceof NormalFragment) || (availableFragment instanceof RectCropFragment)) {
                    transaction1.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, transaction1, "rectCropFragment");
                } else if (!(availableFragment instanceof NormalFragment) && !(availableFragment instanceof FreeHandFragment)) {
                    transaction1.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, transaction1, "rectCropFragment");
                }
                setBtnAct();
                activity.findViewById(btnIds[2]).setBackgroundResource(R.drawable.freehandcrop_active);
                break;

            case R.id.go_btn:
                // While a task is running its field is still set, so a second press only shows
                // this toast and the null check below stops a second task.
                if (imageSaveTask != null && imageSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Toast.makeText(activity, "Image creation on progress", Toast.LENGTH_SHORT).show();
                }
                if (imageSaveTask == null) {
                    imageSaveTask = new ImageSaveTask();
                    imageSaveTask.execute();
                }
                break;
        }
    }

    /**
     * Resets all three mode icons to their normal images; callers then mark the chosen one active.
     */
    private void setBtnAct() {
        activity.findViewById(btnIds[0]).setBackgroundResource(R.drawable.squarecrop_normal);
        activity.findViewById(btnIds[1]).setBackgroundResource(R.drawable.circlecrop_normal);
        activity.findViewById(btnIds[2]).setBackgroundResource(R.drawable.freehandcrop_normal);
    }

    /**
     * Back first returns any crop mode to no-crop mode; only from no-crop mode does it leave for
     * MainFragment through the activity's changeScreen.
     */
    public void onBack() {
        if (!(availableFragment instanceof NormalFragment)) {
            NormalFragment normalFragment = new NormalFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            changeCropFragment(normalFragment, fragmentTransaction, "rectCropFragment");
            setBtnAct();
        } else {
            MainFragment mainFragment = new MainFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            activity.changeScreen(mainFragment, fragmentTransaction, "mainFrag");
        }
    }

    class ImageSaveTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        boolean saved;

        public ImageSaveTask() {
            // The dialog cannot be cancelled by touch or back, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
            progressDialog.setMessage(getString(R.string.sticker_progress_text));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, and runOnUiThread runs the show call
            // immediately when called from that thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread. In no-crop mode croppedBmp becomes a new ARGB_8888 bitmap
            // the size of the original; in the other modes the child's getCroppedImage() sets
            // activity.croppedBmp. If availableFragment matches none of these, croppedBmp keeps
            // its earlier value.
            if (availableFragment instanceof NormalFragment) {
                activity.croppedBmp = Bitmap.createBitmap(activity.originalBmp.getWidth(), activity.originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
            } else if (availableFragment instanceof RectCropFragment) {
                ((RectCropFragment) availableFragment).getCroppedImage();
            } else if (availableFragment instanceof OvalCropFragment) {
                ((OvalCropFragment) availableFragment).getCroppedImage();
            } else if (availableFragment instanceof FreeHandFragment) {
                ((FreeHandFragment) availableFragment).getCroppedImage();
            }

            String destFolder = getString(R.string.temp_folder);
            // Save failures are only printed, and BlurActivity then does not start.
            try {
                SaveImage.saveTemporaryImage1(activity, activity.originalBmp, "origin", destFolder, "bin", Bitmap.CompressFormat.PNG, 100, false);
                SaveImage.saveTemporaryImage1(activity, activity.croppedBmp, "crop", destFolder, "bin", Bitmap.CompressFormat.PNG, 100, false);
                // Set only after both saves return without throwing; an IOException in either
                // leaves it false.
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, BlurActivity.class);
                    // Dismissing the dialog and clearing the field happen whether or not the saves
                    // succeeded, so Go can be pressed again after a failure.
                    if (saved) startActivity(intent);
                    progressDialog.dismiss();
                    imageSaveTask = null;
                }
            });
        }
    }
}
