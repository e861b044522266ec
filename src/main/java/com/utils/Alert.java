/*
 * Builds and shows a dialog with three choices for the given activity. Rate calls AUtils.rate,
 * Exit finishes the activity, and More calls AUtils.moreapps with the publisher name shared in
 * StaticUtils.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.calbetia.blur.background.R;

public class Alert {

	public static void exitAlert(final Activity activity){
		AlertDialog.Builder builder;
		// The theme wrapper gives the dialog the device default minimum-width dialog style,
		// whatever theme the activity uses.
		builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
				android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		builder.setTitle(R.string.exit_alert_title);
		builder.setMessage(R.string.exit_alert_string);
		
		builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AUtils.rate(activity);
			}
		});
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setNeutralButton("More", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AUtils.moreapps(activity, StaticUtils.publisherName);
			}
		});
		// show() returns at once, so the activity closes only when Exit is tapped.
		builder.show();
		
	}
	
}
