package com.valteren.presentation.dialog;

/**
 * Dialog identifiers used by all the application.
 *
 *Table of dialogs:
 *********************************************************************
 * ID num 	* 	start 		* Description 
 *********************************************************************
 *  10 	* 	Menus		*	Menus of the application and toasts									
 ******************************
 *  30 	* 	Dialogs for Descriptor Values			*	Dialogs for the keys of general descriptos								*
 *		*	* 		
 *  50 	* 	Dialogs for Taste Values 			*	Dialogs for the keys of taste descriptor						*
 *		*	*
 *  60 	* 	Dialogs for Login and registration		*	Dialogs for the login and registration process							*
 *		*	*		
 *  90 	* 	Dialogs for Synchronizing process		*	Dialogs to prompt the user while synchronizing with the server			*
 *		*	*		
 * 110 	* 	Dialogs about the app 			*	Dialogs with informative information											*
 *		*	*
 *********************************************************************
 */
public class DialogConstants {
	/**
	 * Base of the chain: most ids below derive from the one before, so inserting or removing a
	 * constant shifts every later id.
	 */
	public static final int DIALOG_WINE_ADD = 10;
	
	/* General descriptor menu Dialogs */
	public static final int DIALOG_RATING = DIALOG_WINE_ADD + 10;
	/**
	 * RATING is 20, so this is 30; the general block runs from 30 to 39 (BAD_NAME).
	 */
	public static final int DIALOG_DATE = DIALOG_RATING + 10;
	public static final int DIALOG_LOCATION = DIALOG_DATE + 1;
	public static final int DIALOG_NAME = DIALOG_LOCATION + 1;
	public static final int DIALOG_PRODUCER = DIALOG_NAME + 1;
	public static final int DIALOG_REGION = DIALOG_PRODUCER + 1;
	public static final int DIALOG_VARIETY = DIALOG_REGION + 1;
	public static final int DIALOG_ALCOHOL = DIALOG_VARIETY + 1;
	public static final int DIALOG_HARVEST = DIALOG_ALCOHOL + 1;
	public static final int DIALOG_PRICE = DIALOG_HARVEST + 1;
	public static final int DIALOG_BAD_NAME = DIALOG_PRICE + 1;
	
	/* View descriptor menu Dialogs */
	public static final int DIALOG_AROMAS = DIALOG_BAD_NAME + 1;
	/**
	 * AROMAS is 40; this block ends at FINAL = 49.
	 */
	public static final int DIALOG_FLAVORS = DIALOG_AROMAS + 1;
	public static final int DIALOG_OTHERDATA = DIALOG_FLAVORS + 1;
	public static final int DIALOG_DEPTH = DIALOG_OTHERDATA + 1;
	public static final int DIALOG_HUE = DIALOG_DEPTH + 1;
	public static final int DIALOG_CLARITY = DIALOG_HUE + 1;
	public static final int DIALOG_INTENSITY = DIALOG_CLARITY + 1;
	public static final int DIALOG_ACIDITY = DIALOG_INTENSITY + 1;
	public static final int DIALOG_BODY = DIALOG_ACIDITY + 1;
	public static final int DIALOG_FINAL = DIALOG_BODY + 1;
	
	/* Taste descriptor menu Dialogs */
	public static final int DIALOG_FLAVORINTENSITY = DIALOG_FINAL + 1;
	/**
	 * FLAVORINTENSITY is 50, the table's start for taste dialogs; TANNINSTYPE ends the block at
	 * 53.
	 */
	public static final int DIALOG_DRYFRESH = DIALOG_FLAVORINTENSITY + 1;
	public static final int DIALOG_TANNINSLEVEL = DIALOG_DRYFRESH + 1;
	public static final int DIALOG_TANNINSTYPE = DIALOG_TANNINSLEVEL + 1;
	
	/* Error messages for login and registration*/
	public static final int DIALOG_VALIDATION_USERNAME_SHORT_ERROR = DIALOG_TANNINSTYPE + 7;
	/**
	 * 53 + 7 = 60, the table's start for login dialogs. The block runs from 60 to 64 and moves if
	 * the taste block grows.
	 */
	public static final int DIALOG_VALIDATION_PASSWORD_SHORT_ERROR = DIALOG_VALIDATION_USERNAME_SHORT_ERROR + 1;
	public static final int DIALOG_VALIDATION_PASSWORD_DIFFERENT_ERROR = DIALOG_VALIDATION_PASSWORD_SHORT_ERROR + 1;
	public static final int DIALOG_VALIDATION_USERNAME_EXISTS_ERROR = DIALOG_VALIDATION_PASSWORD_DIFFERENT_ERROR + 1;
	public static final int DIALOG_VALIDATION_EMAIL_INCORRECT_ERROR = DIALOG_VALIDATION_USERNAME_EXISTS_ERROR + 1;
	
	/* Success messages for login and registration*/
	public static final int DIALOG_MESSAGE_LOGIN_OK = DIALOG_VALIDATION_EMAIL_INCORRECT_ERROR + 6;
	/**
	 * LOGIN_OK is 64 + 6 = 70.
	 */
	public static final int DIALOG_MESSAGE_REGIST_OK = DIALOG_MESSAGE_LOGIN_OK + 1;
		
	/**
	 * 71 + 9 = 80.
	 */
	public static final int DIALOG_WINE_IMAGE_MENU = DIALOG_MESSAGE_REGIST_OK + 9;
	
	/**
	 * Fixed, not chained: the chained ids must stay below 90 or two dialogs would share a number.
	 */
	public static final int DIALOG_PROGRESS_BAR = 90;
	
	public static final int DIALOG_EXPORT_ERROR = 100;
	public static final int DIALOG_EXPORT_SUCCESS = 101;
	
	public static final int DIALOG_LICENSE_TERMS = 110;

}
