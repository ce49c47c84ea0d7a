package com.valteren.dao.constants;

/**
 * Changing DATABASE_VERSION runs DatabaseHelper.onUpgrade, which drops every table and all its
 * data.
 */
public class Constants {
	
	/**
	 * Increment for make database ugrade
	 */
	public static final int DATABASE_VERSION = 10;

	public static final String DATABASE_NAME = "valteren";
}
