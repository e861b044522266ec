package com.calsano.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlUtils {

    /** The screen size in pixels, as last set by setScreenDimensions. */
    public static int screenWidth, screenHeight;

    public static void setScreenDimensions(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
