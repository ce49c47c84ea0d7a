/*
 * Location, temporary name, extension and MIME type of wine photos, each stored at IMAGE_FILE_PATH
 * + id + IMAGE_EXTENSION.
 */
package com.valteren.presentation.utils;

/**
 * Constants used by the application.
 *
 */
public class FileConstants {
	public static final String IMAGE_FILE_PATH = "/sdcard/ValteRen/";
	public static final String IMAGE_TEMP_NAME = "valteren_temp_name";
	public static final String IMAGE_EXTENSION = ".jpg";
	public static final String IMAGE_TYPE = "image/jpg";

}
