/*
 * Adapts GLSurfaceView's three callbacks to the abstract create, resize and draw steps, so
 * subclasses implement only those. Surface creation triggers create, a size change triggers
 * resize, and each frame triggers draw. It also holds a Context for subclasses.
 */
package com.talrorex.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.utils.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoGLRenderer implements GLSurfaceView.Renderer {

	Context context;
	String TAG = "GLRender";
	
	public abstract void create();

	public abstract void resize(int width, int height);

	public abstract void draw();

	@Override
	public void onDrawFrame(GL10 gl) {
		draw();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		resize(width, height);
		Debug.showLogWithCustomTag(TAG,"called changed");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		create();
		Debug.showLogWithCustomTag(TAG,"called created");
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
