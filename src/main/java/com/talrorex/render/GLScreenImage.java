/*
 * Reads the pixels of the currently bound GL framebuffer back into an Android bitmap. It can also
 * save that bitmap as a temporary JPEG and share it, or read an int setting from the default
 * preferences. Both readback methods use the same steps: glReadPixels into a direct buffer, copy
 * to an int array, swap the red and blue bytes, then copy the rows into the bitmap bottom-up.
 */
package com.talrorex.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.calbetia.blur.background.BlurActivity;
import com.calbetia.blur.background.R;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLScreenImage {

	/**
	 * Must run on the GL thread with a current context. It captures the lower-left width by height
	 * region of whichever framebuffer is bound.
	 */
	public static Bitmap getBitmap(BlurActivity activity, int width, int height) {
		int b[] = new int[width * height];
		IntBuffer buffer = ByteBuffer.allocateDirect(b.length * 16)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, buffer);
		buffer.position(0);
		buffer.get(b);
		// swap the red and blue channels (RGBA -> ARGB)
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pix = b[i * width + j];
				// When native order is little-endian, an RGBA pixel reads as 0xAABBGGRR. For
				// example, opaque red 0xFF0000FF gives pb 0x00 and pr 0x00FF0000, so the result is
				// 0xFFFF0000, which is ARGB red.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				b[i * width + j] = pix1;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// GL rows start at the bottom, so fill the bitmap upside down
		bmp.setPixels(b, width * (height - 1), -width, 0, 0, width, height);
		return bmp;
	}

	/**
	 * Repeats the readback in getBitmap and then shares the result instead of returning it.
	 */
	public static void shareBitmap(BlurActivity activity, int width, int height) {
		int b[] = new int[width * height];
		IntBuffer buffer = ByteBuffer.allocateDirect(b.length * 16)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, buffer);
		buffer.position(0);
		buffer.get(b);
		// swap the red and blue channels (RGBA -> ARGB)
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pix = b[i * width + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				b[i * width + j] = pix1;
			}
		}

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// GL rows start at the bottom, so fill the bitmap upside down
		bmp.setPixels(b, width * (height - 1), -width, 0, 0, width, height);
		if (bmp != null) {
			try {

				// The share call receives SaveImage.imagePath, which is read only after this save
				// finishes. If the save throws, the share is skipped and the exception is just
				// printed.
				SaveImage.saveTemporaryImage1(activity, bmp,
						activity.getString(R.string.file_name), "temp", "jpg",
						Bitmap.CompressFormat.JPEG, 100, true);

				SaveImage.shareImage(activity, SaveImage.imagePath,
						activity.getString(R.string.mail_subject) + "'"
								+ activity.getString(R.string.app_name) + "'");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns defValue when no int is stored under key.
	 */
	public static int getFormat(Context context, String key, int defValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getInt(key, defValue);
	}
}
