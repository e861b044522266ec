package com.calsano.utils;

import android.app.Activity;

import com.utils.LayoutUtils;

public class GlUtils {

    /**
     * The GL screens' name for LayoutUtils.setContext: the window size is kept there.
     */
    public static void setScreenDimensions(Activity activity) {
        // Call before anything reads the window size from LayoutUtils.
        LayoutUtils.setContext(activity);
    }
}
