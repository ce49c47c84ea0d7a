/*
 * Collects the endpoint addresses, request parameter names, JSON reply keys and reply message
 * codes that the HTTP handlers share. HTTP_URL, the four route URLs and the image path are all
 * built from HTTP_HOST when the class initialises. Because of that, setting the host property
 * after this class has loaded does not change any of them.
 */
package com.valteren.http.constants;

public class HttpConstants {
	
	/**
	 * The server's address; the system property valteren.http.host points the app at another one.
	 */
	public static final String HTTP_HOST = System.getProperty("valteren.http.host", "http://203.0.113.10");
	/**
	 * Each route below appends a path after the script name, so the login route becomes HTTP_HOST
	 * + "/mobileajax.php/login/index".
	 */
	public static final String HTTP_URL = HttpConstants.HTTP_HOST+"/mobileajax.php";
			
			
	public static final String HTTP_REGIST_URL = HTTP_URL +"/registro/index";
	public static final String HTTP_LOGIN_URL = HTTP_URL +"/login/index";
	public static final String HTTP_WINE_LIST_URL = HTTP_URL +"/synchronize/personalList";
	public static final String HTTP_WINE_CUSTOM_LIST_URL = HTTP_URL +"/synchronize/personalCustomList";
	public static final String HTTP_WINE_UPLOAD_LIST_URL = HTTP_URL +"/synchronize/saveUserWines";
	
	
	/**
	 * Ends in a slash so that an image file name can be appended directly.
	 */
	public static final String HTTP_WINE_IMAGE_PATH = HTTP_HOST + "/uploads/wines/";
	
	public static final int HTTP_TIMEOUT = 30000;

	public static final String HTTP_WINE_IMAGE_NAME = "wineImage";
	public static final String HTTP_WINE_IMAGE_EXTENSION = "jpg";
	
	public static final String HTTP_PARAM_USERNAME = "username";
	public static final String HTTP_PARAM_PASSWORD ="password";
	public static final String HTTP_PARAM_MAIL ="mail";
	public static final String HTTP_PARAM_LOCALE ="locale";
	
	
	public static final String HTTP_PARAM_WINE_LENTH ="length";
	public static final String HTTP_PARAM_WINE_IDS = "wineIds";
	
	/**
	 * The handlers read the "message" key first and then branch on its value.
	 */
	public static final String HTTP_RESPONSE_LABEL_MESSAGE = "message";
	public static final String HTTP_RESPONSE_LABEL_USERID = "user_id";
	public static final String HTTP_RESPONSE_LABEL_WINELIST = "wines";
	public static final String HTTP_RESPONSE_LABEL_MAIL = "mail";
	public static final String HTTP_RESPONSE_LABEL_NAME = "name";
	public static final String HTTP_RESPONSE_LABEL_WINEID = "id";
	public static final String HTTP_RESPONSE_LABEL_RATING = "rating";
	/**
	 * Holds the same text as HTTP_PARAM_WINE_IDS, and HTTP_RESPONSE_LABEL_MAIL matches
	 * HTTP_PARAM_MAIL, so requests and replies share these key names.
	 */
	public static final String HTTP_RESPONSE_LABEL_WINEIDS = "wineIds";
	
	
	/**
	 * The handlers compare these codes with equals, so the spelling and case must match the
	 * server's text exactly; the USER_EXISTS constant holds "USER_EXIST".
	 */
	public static final String HTTP_RESPONSE_VALUE_MESSAGE_OK = "OK";

	public static final String HTTP_RESPONSE_VALUE_MESSAGE_UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
	public static final String HTTP_RESPONSE_VALUE_MESSAGE_USER_EXISTS = "USER_EXIST";
	public static final String HTTP_RESPONSE_VALUE_MESSAGE_WRONG_DATA = "WRONG_DATA";
	public static final String HTTP_RESPONSE_VALUE_MESSAGE_SHORT_PASSWORD = "SHORT_PASSWORD";

	public static final String HTTP_RESPONSE_VALUE_MESSAGE_USER_INACTIVE = "INACTIVE_USER";

}
