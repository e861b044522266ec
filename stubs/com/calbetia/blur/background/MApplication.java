package com.calbetia.blur.background;

import android.app.Activity;
import android.app.Application;

import com.utils.Debug;

/**
 * Stand-in for the full-page ad network, which is not rebuilt here: no ad is ever loaded, so
 * initFullpage prepares nothing and showFullpage shows nothing; both only log.
 */
public class MApplication extends Application {

    String TAG = "MApplication";

    public void initFullpage(Activity activity) {
        Debug.showLogWithCustomTag(TAG, "initFullpage: no ad network, nothing to load for ", activity.getLocalClassName());
    }

    public void showFullpage() {
        Debug.showLogWithCustomTag(TAG, "showFullpage: no ad loaded");
    }
}
