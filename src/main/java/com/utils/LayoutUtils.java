package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Window sizes for laying views out by hand. setContext must run first; each activity calls it in
 * onCreate.
 */
public class LayoutUtils {

	/**
	 * The screen height that the heights given to getPropHeight were designed for.
	 */
	static final float DESIGN_HEIGHT = 1920f;

	/**
	 * Both stay 0 until setContext runs, so getPropHeight returns 0 before then.
	 */
	static int windowWidth, windowHeight;

	public static void setContext(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;
	}

	public static int getWindowWidth() {
		return windowWidth;
	}

	/**
	 * A height given for the design screen, scaled to this window: 160 on a 960 pixel high window
	 * gives 80.
	 */
	public static float getPropHeight(float height) {
		// The result is a float and is not rounded. Callers that need whole pixels round it
		// themselves.
		return height * windowHeight / DESIGN_HEIGHT;
	}

	public static void setXY(View view, float x, float y) {
		view.setX(x);
		view.setY(y);
	}
}
