/*
 * Renders a blurred image in two passes. Surface creation loads the blur and normal shader
 * programs from assets. Once both bitmaps are set and createOriginalTexture has run, each frame
 * blends the cropped and original textures through the blur shader into an offscreen framebuffer
 * the size of the original image. That framebuffer can optionally be read back to save or share.
 * Its texture is then drawn centered on the surface with the normal shader. Work queued through
 * runOnDraw runs on the render thread at the start of each frame.
 */
package com.talrorex.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;

import com.quarevex.BlurFragment;
import com.calsano.utils.FrameBuffer;
import com.calsano.utils.Mesh2;
import com.calsano.utils.OrthoShaderProgram;
import com.calsano.utils.OrthoTexture;
import com.calsano.utils.OrthographicCamera;
import com.calsano.utils.RawResourceReader;
import com.calsano.utils.VertexAttribute;
import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.R;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class OrthoImageRender extends OrthoRender {

	String TAG = "OrthoImageRender";
	private OrthoTexture originalTexture;

	Bitmap originalBmp, croppedBitmap;


	private OrthoShaderProgram blurShader, normalShader;

	int meshWidth;
	int meshHeight;

	/**
	 * The mesh used to draw the blurred framebuffer result on screen
	 */

	private Mesh2 mainMesh;
	private OrthoTexture croppedTexture;
	
	private FrameBuffer brightFrameBuffer;
	private Mesh2 brightFrameBufferMesh;

	OrthographicCamera camera;
	 public boolean isSave = false;
	 public boolean isShare = false;
	 /**
	  * Matches setBlurValue at progress 0.
	  */
	 float blurValue = 2.6f;
	
	Handler removeImagehandler;
	
	/**
	 * The queue must be created here because draw and runOnDraw synchronize on it. The other
	 * constructor leaves removeImagehandler null.
	 */
	public OrthoImageRender(BlurFragment ctx, Handler removeImagehandler, String model, String manufacture) {
		super(model,manufacture);
		this.ctx = ctx;
		this.removeImagehandler = removeImagehandler;
		mRunOnDraw = new LinkedList<Runnable>();
	}

	public OrthoImageRender(BlurFragment ctx, String model, String manufacture) {
		super(model,manufacture);
		this.ctx = ctx;
		mRunOnDraw = new LinkedList<Runnable>();
	}

	@Override
	public void create() {

		String vertexShader = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/shader.glsl");

		String fragmentBlur = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/blend_blur.glsl");

		blurShader = new OrthoShaderProgram(vertexShader, fragmentBlur);

		String fragmentNormal = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/normal.glsl");

		normalShader = new OrthoShaderProgram(vertexShader, fragmentNormal);

	}

	public void setOriginalBmp(Bitmap bitmap) {
		this.originalBmp = bitmap;
	}
	
	public void setCroppedBitmap(Bitmap bitmap) {
		this.croppedBitmap = bitmap;
	}

	/**
	 * Creates textures, meshes and the framebuffer, so it needs the GL thread with a current
	 * context. It also needs width and height already set by onSurfaceChanged. It does nothing
	 * while originalBmp is null, and camera stays null until it runs.
	 */
	public void createOriginalTexture() {
		if (originalBmp != null) {
			camera = new OrthographicCamera(width, height);
			originalTexture = new OrthoTexture(originalBmp, false);
			croppedTexture = new OrthoTexture(croppedBitmap, false);

			meshWidth = originalTexture.getWidth();
			meshHeight = originalTexture.getHeight();
			// centered on the surface
			mainMesh = getMesh(width / 2 - meshWidth / 2,
					height / 2 - meshHeight / 2, meshWidth, meshHeight,
					blurShader);
			
			// Placed at the origin with the image's size, so it exactly fills the offscreen
			// framebuffer once the camera matches that size.
			brightFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight,
					normalShader);
			
			createBuffers();
		}
	}

	
	/**
	 * Creates the frame buffer used for drawing the blur pass
	 */
	private void createBuffers() {
		// The framebuffer has the image's own size, so the blur pass is computed at the image's
		// resolution rather than the screen's.
		brightFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA,
				meshWidth, meshHeight,false);
	}

	/**
	 * Updates the specified camera
	 * 
	 * @param camera
	 *            The camera to be updated
	 * @param width
	 *            The new camera's viewport width
	 * @param height
	 *            The new camera's viewport height
	 */
	private void updateCamera(OrthographicCamera camera, int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// For an 800x600 viewport the camera sits at (400, 300).
		camera.position.set(camera.viewportWidth / 2.0f,
				camera.viewportHeight / 2.0f, 0.0f);
		camera.update();
	}

	private Mesh2 getMesh(int px, int py, int width, int height,
			OrthoShaderProgram shader) {
		// usage 1: position, usage 4: texture coordinates
		VertexAttribute[] a = new VertexAttribute[] {
				new VertexAttribute(1, 2, "a_position"),
				new VertexAttribute(4, 2, "a_texCoords"), };
		Mesh2 mesh = new Mesh2(4, 3, a);
		mesh.setVertices(mesh.getPlaneVertices(px, py, width, height));

		mesh.setTexCoords(mesh.getPlaneTexCoords());

		mesh.fetchAttributes(shader);

		return mesh;
	}

	private void renderMesh(Mesh2 mesh, OrthoTexture texture,
			OrthographicCamera camera, OrthoShaderProgram shader) {
		// Begins the shader, binds the texture, enables blending, sets the combined matrix, draws
		// the strip, then disables blending and ends the shader.
		shader.begin();
		texture.bind();
		shader.enableBlending();
		shader.setUniformMatrix("combined", camera.combined);
		mesh.render(shader, GLES20.GL_TRIANGLE_STRIP);
		shader.disableBlending();
		shader.end();
	}

	/**
	 * Writes the same field as setCroppedBitmap. Changing it affects rendering only when
	 * createOriginalTexture builds the textures again.
	 */
	public void setBmp(Bitmap bmp) {
		this.croppedBitmap = bmp;
	}

	public void setBlurValue(int progress) {
		// Maps progress 0 to 100 linearly onto 2.6 to 6.0. For example, progress 50 gives 2.6 + 50
		// × 3.4 / 100 = 4.3.
		blurValue = 2.6f + (progress * (6 - 2.6f)) / 100;
		Debug.showLogWithCustomTag(TAG,"blurValue->", blurValue);
		Debug.showLogWithCustomTag(TAG,"progress->", progress);
	}

	@Override
	public void draw() {

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Queued tasks run in insertion order before any drawing, so GL objects they create are
		// used in the same frame.
		synchronized (mRunOnDraw) {
			while (!mRunOnDraw.isEmpty()) {
				mRunOnDraw.poll().run();
			}

		}
		if (camera != null) {
			// Sizes the projection to the image for the offscreen pass. A non-null framebuffer
			// implies a non-null camera, since both are set in createOriginalTexture.
			updateCamera(camera, meshWidth, meshHeight);
		}

		if (brightFrameBuffer != null) {
			brightFrameBuffer.begin();
			blurShader.begin();
			// The cropped texture goes on unit 1 and the original on the default unit, so the two
			// samplers read different images.
			croppedTexture.bind(
					blurShader.fetchUniformLocation("u_texture2"),
					GLES20.GL_TEXTURE1);
			originalTexture.bind(
					blurShader.fetchUniformLocation("u_texture1"));
			blurShader.enableBlending();
			blurShader.setUniformMatrix("combined", camera.combined);
			blurShader.setUniformf(
					blurShader.fetchUniformLocation("blur_value"), blurValue);
			brightFrameBufferMesh
					.render(blurShader, GLES20.GL_TRIANGLE_STRIP);

			blurShader.disableBlending();
			blurShader.end();

			// The readback happens while the framebuffer is still bound, so the saved pixels are
			// the meshWidth by meshHeight offscreen result, not the screen. Each flag is cleared
			// after one capture.
			if (isSave) {
				Bitmap bmp = GLScreenImage.getBitmap(
						(BlurActivity) ctx.getActivity(), meshWidth, meshHeight);
				try {
					SaveImage.saveInGalleryImage(
							ctx.getActivity(),
							bmp,
							ctx.getString(R.string.file_name),
							ctx.getString(R.string.app_name)
						,"jpg",Bitmap.CompressFormat.JPEG,100,true);

				} catch (IOException e) {
					e.printStackTrace();
				}
				isSave = false;
			}

			if (isShare) {
				GLScreenImage.shareBitmap((BlurActivity) ctx.getActivity(),
						meshWidth, meshHeight);
				isShare = false;
			}

			// The viewport is restored to the full surface before the on-screen pass.
			brightFrameBuffer.end(0, 0, width, height);

			if (camera != null) {
				// Switches the projection back to surface size so mainMesh appears at its centered
				// surface coordinates.
				updateCamera(camera, width, height);
			}
			renderMesh(mainMesh, brightFrameBuffer.getColorBufferTexture(),
					camera, normalShader);

		}

	}

	// Tasks to run on the GL thread before the next frame
	Queue<Runnable> mRunOnDraw;

	/**
	 * Callers on any thread queue work here. It runs on the next draw under the same lock.
	 */
	public void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}

	}

	@Override
	public void resize(int width, int height) {

	}

}
