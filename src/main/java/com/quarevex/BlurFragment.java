/*
 * Shows the cropped image over the original in an OpenGL view and lets the user set blur strength,
 * save, share or go back. The fragment builds an OrthoImageRender in its constructor and hands it
 * the shared handler and runnable. create() then passes it the activity's cropped and original
 * bitmaps and queues texture creation. After that, seek bar moves, save and share only change
 * renderer state and call requestRender(), so a frame is drawn only when something changed.
 */
package com.quarevex;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.R;
import com.talrorex.render.OrthoImageRender;
import com.utils.LayoutUtils;

public class BlurFragment extends OrthoGLFragment implements View.OnClickListener {
    String TAG = "BlurFragment";
    BlurActivity activity;
    Fragment fragment;
    int[] btnIds = {R.id.back_btn, R.id.save_btn, R.id.share_image_btn};
    SeekBar seekBar;

    /**
     * Handler on which drawRunnable is posted; it is also given to the renderer in the
     * constructor.
     */
    public final Handler drawHandler = new Handler();
    /**
     * Each run calls renderContinuously(), which posts this runnable again, so once started it
     * keeps requesting a frame on every pass through the handler's queue.
     */
    public final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            renderContinuously();
        }
    };

    OrthoImageRender imageRender;
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;

    public BlurFragment() {
        // Build.MANUFACTURER and Build.MODEL are passed so the renderer can tell devices apart.
        imageRender = new OrthoImageRender(this,drawHandler,model,manufacturer);
        setRenderer(imageRender);
        // Render the view only when there is a change in the drawing data
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void renderContinuously() {
        // Removing any pending copy first keeps at most one drawRunnable queued, so repeated calls
        // do not stack up extra render loops.
        drawHandler.removeCallbacks(drawRunnable);
        drawHandler.postDelayed(drawRunnable, 0);
        requestRender();
    }

    @Override
    public void create() {
        // The host must be a BlurActivity, which supplies both bitmaps and the save, share and
        // back actions.
        activity = (BlurActivity) getActivity();
        fragment = this;
        imageRender.setCroppedBitmap(activity.croppedBmp);
        imageRender.setOriginalBmp(activity.originalBmp);

        // Texture creation is queued through the renderer's runOnDraw instead of being called
        // here, and requestRender() then asks for the frame that runs it.
        imageRender.runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageRender.createOriginalTexture();
            }
        });
        requestRender();

        int[] backBtnLayoutIds = {R.id.save_btn_layout, R.id.bac_btn_layout, R.id.share_btn_layout};
        LinearLayout.LayoutParams backBtnLayoutParams = (LinearLayout.LayoutParams) activity.findViewById(R.id.save_btn_layout).getLayoutParams();
        // One LayoutParams object is shared by all three button layouts, each a third of the
        // window width, e.g. 1080 / 3 = 360.
        backBtnLayoutParams.width = LayoutUtils.getWindowWidth() / 3;
        for (int id : backBtnLayoutIds)
            activity.findViewById(id).setLayoutParams(backBtnLayoutParams);

        for (int id : btnIds)
            activity.findViewById(id).setOnClickListener(this);

        seekBar = activity.findViewById(R.id.seek_bar);
        LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        // Seek bar width is the window width minus a fifth, e.g. 1080 - 216 = 864.
        seekBarParams.width = LayoutUtils.getWindowWidth() - (LayoutUtils.getWindowWidth() / 5);
        seekBar.setLayoutParams(seekBarParams);
        // Progress runs 0 to 100, starts at 0, and is passed unchanged to setBlurValue.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                imageRender.setBlurValue(i);
                requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                activity.mApplication.showFullpage();
                activity.finish();
                break;

            case R.id.share_image_btn:
                // Share and save only set a flag on the renderer and request a frame, leaving the
                // actual work to the renderer's next draw.
                imageRender.isShare = true;
                requestRender();
                break;

            case R.id.save_btn:
                imageRender.isSave = true;
                requestRender();
                // The toast is shown at once and does not wait for the frame that saves the image.
                Toast.makeText(activity, getString(R.string.image_save), Toast.LENGTH_SHORT).show();
                activity.mApplication.showFullpage();
                break;
        }
    }
}
