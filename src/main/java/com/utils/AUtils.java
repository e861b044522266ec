package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calbetia.blur.background.R;

/**
 * Store links and sharing of the app itself.
 */
public class AUtils {

	public static void rate(Activity activity) {
		// On the web this becomes store/apps/details?id=<package>.
		openStore(activity, "details?id=" + activity.getPackageName(), "apps/");
	}

	public static void moreapps(Activity activity, String publisherName) {
		// The search page sits at the store's root on the web, so there is no folder.
		openStore(activity, "search?q=pub:" + publisherName, "");
	}

	/**
	 * Opens the store app on the query; without one, the store's web page (webFolder is the page's
	 * folder there).
	 */
	static void openStore(Activity activity, String query, String webFolder) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/" + webFolder + query)));
		}
	}

	public static void share(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, appName);
		share.putExtra(Intent.EXTRA_TEXT, appName + ": https://play.google.com/store/apps/details?id="
				+ activity.getPackageName());
		// The chooser is shown every time, even when one app could take the share.
		activity.startActivity(Intent.createChooser(share, "Share using"));
	}
}
