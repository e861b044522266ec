/*
 * Home screen where the user takes a photo or picks one from the gallery; the decoded bitmap is
 * then passed to a crop screen. Camera and gallery taps first run a Dexter permission check. Once
 * it passes, FragmentGalleryCamera starts the camera or picker for a result. onActivityResult
 * decodes the image into the shared activity.originalBmp and keeps its file path in imagePath.
 * chanegFragment then uses that path's EXIF orientation to rotate the bitmap, scales it and swaps
 * in CropFragment, while the remaining buttons hand the activity to AUtils helpers.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imagepick.BitmapUtils;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.calbetia.blur.background.MainActivity;
import com.calbetia.blur.background.R;
import com.utils.AUtils;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener{

    MainActivity activity;
    Fragment fragment;
    String TAG="MainFragment";
    /**
     * Each id here gets this fragment as click listener in onViewCreated, and onClick switches on
     * the same ids, so an id added here needs a matching case there.
     */
    int[] btnIds={R.id.camera_btn,R.id.gallery_btn,R.id.share_app_btn,R.id.more_btn,R.id.rate_btn};
    View imgPickLayout;
    String manufacturer,model;
    /**
     * Set in onActivityResult and read later by the runnable posted in chanegFragment to load EXIF
     * data; while it is null the rotation step is skipped.
     */
    String imagePath=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hard cast: the fragment relies on MainActivity, whose originalBmp field carries the
        // picked image on to the next screens.
        activity=(MainActivity)getActivity();

        fragment=this;

        manufacturer = Build.MANUFACTURER;
        model= Build.MODEL;

        for(int i: btnIds)
            activity.findViewById(i).setOnClickListener(this);

        imgPickLayout=activity.findViewById(R.id.image_pick_layout);

        LayoutUtils.setXY(activity.findViewById(R.id.logo_image),0,LayoutUtils.getPropHeight(160));
    }



    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.camera_btn:
                requestCameraPermission();
                break;
            case R.id.gallery_btn:
                requeststoragePermission();
                break;
            case R.id.more_btn:AUtils.moreapps(activity, StaticUtils.publisherName);
                break;
            case R.id.rate_btn:AUtils.rate(activity);
                break;
            case R.id.share_app_btn:AUtils.share(activity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through, leaving the home screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == StaticUtils.FROM_CAMERA){
                Bitmap imageBitmap;

                // Only for this one manufacturer and model pair is the path taken from the URI in
                // the returned intent; every other device decodes the fixed temp file path from
                // SaveImage.getFilePath.
                if (manufacturer.equals("LGE") && model.equals("LG-P970")) {
                    Uri uri = data.getData();
                    imagePath = GetUriPath.getRealPathFromURI(activity, uri);
                    imageBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } else {
                    imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
                    imageBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                    Debug.showLogWithCustomTag(TAG,"called");
                    // If the temp file could not be decoded, the small thumbnail in the "data"
                    // extra is used instead; without it the home screen stays.
                    if(imageBitmap==null && data!=null && data.getParcelableExtra("data")!=null)
                    {
                        Debug.showLogWithCustomTag(TAG,"called in null");
                        imageBitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }
                }

                // Can be null here; chanegFragment then does nothing and the screen stays.
                activity.originalBmp=imageBitmap;
                chanegFragment();
            }
            else if(requestCode == StaticUtils.FROM_GALLERY)
            {

                Uri selectedImage = data.getData();

                try {
                    imagePath = GetUriPath.getRealPathFromURI(activity, selectedImage);
                    // Only a thrown exception reaches the stream fallback; a null decode without
                    // one leaves originalBmp null, and chanegFragment then skips the screen
                    // change.
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);

                } catch (Exception e) {
                    // fall back to decoding the content stream directly
                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();

                        // This decode uses default options with no sample size, so the image is
                        // read at full size and only scaled later in chanegFragment.
                        InputStream ins=activity.getContentResolver().openInputStream(selectedImage);
                        activity.originalBmp= BitmapFactory.decodeStream(ins,null, o);
                        ins.close();

                    } catch (Exception p) {
                        p.printStackTrace();
                    }
                }

                chanegFragment();
            }
        }
    }

    /**
     * Does nothing when originalBmp is null. Otherwise the work is posted to a Handler on the
     * calling thread's looper, so it runs after the current callback returns and leaves the
     * rotated, scaled bitmap in originalBmp for CropFragment.
     */
    private void chanegFragment()
    {
        if(activity.originalBmp!=null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ExifInterface ei= null;

                    try {
                        if (imagePath != null) ei = new ExifInterface(imagePath);
                    } catch (IOException e) {
                        e .printStackTrace();
                    }
                    // By the EXIF convention, orientation 6 needs a quarter turn clockwise and 8 a
                    // quarter turn counterclockwise; any other value or a missing tag leaves the
                    // bitmap as decoded.
                    if(ei!=null && "6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, 90);
                    if(ei!=null && "8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, -90);

                    // Integer math, e.g. a 1080 pixel window gives 1080 * 95 / 100 = 1026 as the
                    // target width.
                    int maxWidthImage = LayoutUtils.getWindowWidth() * 95 / 100;
                    activity.originalBmp=BitmapUtils.scaleBitmapWidth(activity.originalBmp, maxWidthImage);
                    Fragment fragment = new CropFragment();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                    activity.changeScreen(fragment, fragmentTransaction, "mainFragment");
                }
            });
        }
    }



    /**
     * The gallery only checks WRITE_EXTERNAL_STORAGE. A grant opens the picker; a plain denial
     * does nothing, so the user can tap again; a permanent one offers the settings dialog.
     */
    private void requeststoragePermission()
    {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        openGalley();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Camera and storage are requested together. The camera opens only if both are granted, and
     * the settings dialog shows if either is permanently denied. onSameThread delivers these
     * callbacks on the thread that called check.
     */
    private void requestCameraPermission() {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            openCamera();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread()
                .check();
    }

    /**
     * After a permanent denial Dexter can no longer prompt, so this dialog points to the system
     * settings page; Cancel just closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }



    // navigating user to app settings
    private void openSettings() {
        // The result returns to onActivityResult with code 101; that method only acts on the
        // FROM_CAMERA and FROM_GALLERY codes.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void openCamera()
    {
        // Replaces the process-wide VM policy with one built from an empty builder, so no VM
        // checks are active from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FragmentGalleryCamera.clickCameraAccept(fragment,  manufacturer,  model, StaticUtils.FROM_CAMERA);
    }

    private void openGalley()
    {
        FragmentGalleryCamera.pickFromGallery(fragment, StaticUtils.FROM_GALLERY);
    }


}
