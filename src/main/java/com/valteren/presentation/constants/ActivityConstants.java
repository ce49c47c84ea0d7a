/*
 * String keys and integer codes that activities share: keys naming objects and extras passed
 * between screens, request codes for the activities they start, and the result codes returned.
 */
package com.valteren.presentation.constants;

/**
 * Constants used by all the application, for example used in result codes.
 * 
 */
public class ActivityConstants {
	public static final String WINE_FACADE_NAME = "wineFacade";
	public static final String USER_FACADE_NAME = "userFacade";
	
	/**
	 * Keys for extras carrying data between activities, such as the wine list or search flag.
	 */
	public static final String DATA_WINE_LIST = "wines";
	public static final String DATA_IS_SEARCH = "isSearch";
	public static final String DATA_WINE = "wine";
	public static final String DATA_LANGUAGE_MAP = "languageMap";
	public static final String DATA_WINE_SERVER_IDS = "winesServerIds";
	public static final String DATA_USER = "user";
	public static final String DATA_MESSAGE = "message";
	
	/**
	 * Request codes grouped by tens per area: creation 10 to 14, editing 20 to 24, user 30 and 40,
	 * synchronization 50 to 52.
	 */
	public static final int ACTIVITY_CREATE_GENERAL = 11;
    public static final int ACTIVITY_CREATE_TASTE = 10;
	public static final int ACTIVITY_CREATE_VIEW = 12;
	public static final int ACTIVITY_CREATE_AROMA = 13;
	public static final int ACTIVITY_EDIT_WINE = 21;
	public static final int ACTIVITY_CREATE_PHOTO = 14;
	public static final int ACTIVITY_EDIT_PHOTO = 22;
	public static final int ACTIVITY_EDIT_DO_PHOTO = 23;
	public static final int ACTIVITY_EDIT_SELECT_FILE = 24;
	public static final int ACTIVITY_USER_LOGIN = 30;
	public static final int ACTIVITY_USER_REGIST = 40;
	public static final int ACTIVITY_LIST_WINES = 20;
	public static final int ACTIVITY_SYNCHRONIZE_MENU = 50;
	public static final int ACTIVITY_SYNCHRONIZE_IMPORT = 51;
	public static final int ACTIVITY_SYNCHRONIZE_EXPORT = 52;
    
    
    /**
     * Result codes for callers; RESULT_OK here is 21, not the platform's Activity.RESULT_OK value.
     */
    public static final int RESULT_OK = 21;
    public static final int RESULT_STATE_CANCEL = 20;
    public static final int RESULT_NOT_LOGIN_ERROR = 22;
    public static final int RESULT_FAIL = 23;
    
    public static final int RESULT_EXIT = 30; 
	

}
