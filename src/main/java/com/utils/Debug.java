package com.utils;

import android.util.Log;

/**
 *    
 *  Common logcat via this class
 *    
 */
public class Debug {

	/**
	 * Debug mode is true or false..
	 */
	public static boolean isDebug;

	// default TAG
	public static String TAG = "";

	/**
	 * Logcat via logcat (simple)
	 * 
	 * @param name
	 */
	public static void showLogWithDefaultTAG(String name) {

		// Every method here logs only while isDebug is true. It starts false, so nothing reaches
		// logcat until something sets it.
		if (isDebug) {
			// TAG defaults to an empty string, so these overloads log under an empty tag until TAG
			// is assigned.
			Log.d(TAG, name);
		}
	}

	/**
	 * Logcat via logcat (simple)
	 * 
	 * @param msg
	 * @param int1
	 */
	public static void showLogWithDefaultTAG(String msg, int int1) {

		if (isDebug) {
			Log.d(TAG, msg + int1);
		}
	}

	/**
	 * Logcat via logcat (simple)
	 * 
	 * @param msg
	 * @param float1
	 */
	public static void showLogWithDefaultTAG(String msg, float float1) {

		if (isDebug) {
			Log.d(TAG, msg + float1);
		}
	}

	/**
	 * Logcat via logcat (simple)
	 * 
	 * @param msg
	 * @param string1
	 */
	public static void showLogWithDefaultTAG(String msg, String string1) {

		if (isDebug) {

			Log.d(TAG, msg + string1);
		}
	}

	/**
	 * Logcat via logcat (medium)
	 * 
	 * @param tag
	 * @param message
	 */
	public static void showLogWithCustomTag(String tag, String message) {

		if (isDebug) {

			Log.d(tag, message);
		}
	}
	

	/**
	 * Logcat via logcat (medium)
	 * 
	 * @param tag
	 * @param message
	 */
	public static void showLogWithCustomTag(String tag, Object message) {

		if (isDebug) {

			// message.toString() is evaluated only in debug mode, so a null message throws only
			// when logging is on.
			Log.d(tag, message.toString());
		}
	}

	/**
	 * Logcat via logcat (low)
	 * 
	 * @param tag
	 * @param msg
	 * @param someMessage
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			int someMessage) {
		if (isDebug) {
			Log.d(tag, msg + someMessage);
		}
	}

	/**
	 * Logcat via logcat (low)
	 * 
	 * @param tag
	 * @param msg
	 * @param someMessage
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			int someMessage, int someMessage1) {
		if (isDebug) {
			Log.d(tag, msg + someMessage + someMessage1);
		}
	}

	/**
	 * Logcat via logcat (low)
	 * 
	 * @param tag
	 * @param msg
	 * @param message
	 * @param some
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			String message, int some) {
		if (isDebug) {
			Log.d(tag, msg + message + some);
		}
	}

	/**
	 * Logcat via logcat (low)
	 * @param tag
	 * @param msg
	 * @param someMessage
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			float someMessage) {
		if (isDebug) {
			Log.d(tag, msg + someMessage);
		}

	}
	
	/**
	 * Logcat via logcat (low)
	 * @param tag
	 * @param msg
	 * @param someMessage
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			String someMessage) {
		if (isDebug) {
			Log.d(tag, msg + someMessage);
		}

	}
	
	/**
	 * Logcat via logcat (low)
	 * @param tag
	 * @param msg
	 * @param someMessage
	 */
	public static void showLogWithCustomTag(String tag, String msg,
			Object someMessage) {
		if (isDebug) {
			// String concatenation turns a null someMessage into "null" rather than throwing,
			// unlike the two-argument Object overload.
			Log.d(tag, msg + someMessage);
		}

	}

}
