/*
 * Abstract base for screens that draw with OpenGL ES 2.0 into the glsurfaceView of the
 * blur_fragment layout. A subclass calls setRenderer, and optionally setRenderMode, before
 * onViewCreated. onViewCreated wires that renderer into the surface view and then calls create().
 * Later, resume, pause and destroy are forwarded to the subclass hooks, with the surface view
 * itself resumed or paused first when GLES 2.0 is available.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsano.utils.GlUtils;
import com.calsano.utils.Vector3;
import com.calbetia.blur.background.R;
import com.talrorex.render.MultisampleConfigChooser;
import com.talrorex.render.OrthoRender;

public abstract class OrthoGLFragment extends Fragment{

    public GLSurfaceView mGLSurfaceView;
    private OrthoRender renderer;
    private MultisampleConfigChooser mConfigChooser;
    float mDownX;
    float mDownY;
    Vector3 touch=new Vector3(),initialTouch=new Vector3();
    boolean isOnClick=false;
    final private float SCROLL_THRESHOLD = 15;
    long timediff,downtime;
    /**
     * Only read in initGLSurfaceView, so setRenderMode must come before the view is created to
     * take effect; the default draws a frame only on requestRender.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private String TAG="OrthoGLFragment";
    /**
     * Set once during view setup and checked before every later surface view call.
     */
    private boolean glSupported;

    public abstract void create();
    public abstract void resume();
    public abstract void pause();
    public abstract void dispose();

    @Override
    public Context getContext() {
        return getActivity();
    }

    public void setRenderer(OrthoRender renderer) {
        this.renderer=renderer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGLSurfaceView();
        create();
    }



    private void initGLSurfaceView() {
        mGLSurfaceView=getActivity().findViewById(R.id.glsurfaceView);

        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and any
        // value at or above it passes.
        glSupported = info.reqGlEsVersion >= 0x20000;

        // Without GLES 2.0 no renderer is attached, so requestRender, onResume and onPause leave
        // the surface view alone.
        if (!glSupported) {
            // Unsupported GPU...
        }
        else {


            mGLSurfaceView.setEGLContextClientVersion(2);

            mConfigChooser = new MultisampleConfigChooser();
            mGLSurfaceView.setEGLConfigChooser(mConfigChooser);

            mGLSurfaceView.setRenderer(renderer);
            mGLSurfaceView.setRenderMode(renderMode);

            // Asks the surface view to keep its EGL context across pause so GL resources survive a
            // resume, though the device may still drop it.
            preserveEGLcontext(true);

            renderer.setContext(getActivity());
        }

        // Runs whether or not GL is supported.
        GlUtils.setScreenDimensions(getActivity());
    }

    @SuppressLint("NewApi")
    private void preserveEGLcontext(boolean value)
    {
        mGLSurfaceView.setPreserveEGLContextOnPause(value);
    }

    public void setOnGLtouchListener(View.OnTouchListener onGLtouchListener)
    {
        mGLSurfaceView.setOnTouchListener(onGLtouchListener);
    }

    public void requestRender()
    {
        if (glSupported) mGLSurfaceView.requestRender();
    }


    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    /**
     * The surface view resumes before the subclass hook runs; onPause likewise pauses the view
     * before calling pause().
     */
    @Override
    public void onResume() {
        if (glSupported) mGLSurfaceView.onResume();
        resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (glSupported) mGLSurfaceView.onPause();
        pause();
        super.onPause();
    }



    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public GLSurfaceView getGlsurfaceView()
    {
        return mGLSurfaceView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.blur_fragment, container, false);
    }

}
