/*
 * Builds on the GL callback adapter and keeps surface state for image renderers. It records the
 * surface size, clears to white, and calls create when the surface is created. It also holds the
 * owning fragment and touch-gesture fields for subclasses.
 */
package com.talrorex.render;

import android.opengl.GLES20;

import com.quarevex.BlurFragment;
import com.calsano.utils.Disposable;
import com.calsano.utils.Matrix4;
import com.calsano.utils.Vector3;
import com.utils.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRender extends OrthoGLRenderer implements Disposable {

	/** The width and height of the surface, in pixels **/
	public int width, height;
	Matrix4 savedMatrix = new Matrix4();

	/** Owning fragment **/
	BlurFragment ctx;

	protected final int NONE = 0;
	protected final int DRAG = 1;
	protected final int ZOOM = 2;
	protected int mode = NONE;

	protected float oldDist = 1f;
	protected float oldAngle = 0f;
	protected float newAngle = 0f;
	protected float[] lastEvent = null;

	protected Vector3 start = new Vector3();

	// Debugging
	String TAG = "OrthoRender";
	String manufacture, model;

	public OrthoRender(String model, String manufacture) {
		this.manufacture = manufacture;
		this.model = model;
	}

	/**
	 * Set to true in onSurfaceCreated, and nothing here sets it back to false.
	 */
	boolean isResume = false;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// set the clear color to white
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		Debug.showLogWithCustomTag(TAG,"called created");
		isResume = true;

		create();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// The size is stored before the isResume check, so width and height always reflect the
		// latest surface.
		this.width = width;
		this.height = height;

		// set viewport to be the entire window
		if (!isResume) {
			// Viewport setup and resize run only while isResume is false.
			GLES20.glViewport(0, 0, this.width, this.height);
			Debug.showLogWithCustomTag(TAG,"called changed");
			resize(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		draw();
	}

	@Override
	public void dispose() {
	}

	@Override
	public abstract void create();

	public abstract void resize(int width, int height);

	public abstract void draw();

}
