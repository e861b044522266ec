/*
 * Shared static values: the publisher name that Alert passes to AUtils.moreapps, and two
 * image-selection codes.
 */
package com.utils;

public class StaticUtils {
	
	/************* Publisher Name **************/
	public static String publisherName = "Sample+Studio.";
	
	/************* Image Selection **************/
	public static int FROM_CAMERA = 19;
	public static int FROM_GALLERY = 69;
	
}
