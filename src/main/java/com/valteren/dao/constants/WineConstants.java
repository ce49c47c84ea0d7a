/*
 * Holds the column names for the wine table, named develop, and the CREATE TABLE statement joined
 * from them, so the schema and any code using these keys share one spelling. Renaming a constant
 * changes the column only in newly created databases, because DatabaseHelper runs this statement
 * on creation or after dropping the table on a version upgrade.
 */
package com.valteren.dao.constants;

public class WineConstants {

	/**
	 * _id is an integer primary key with autoincrement, so SQLite gives each inserted row a new id
	 * and does not reuse the ids of deleted rows.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_SERVER_ID = "server_id";  
	/**
	 * There are two separate date columns, tast_date here and taste_date on the next line, and
	 * both are plain text.
	 */
	public static final String KEY_DATE = "tast_date" ;
	public static final String KEY_TASTEDATE = "taste_date";  
	public static final String KEY_LOCATION = "location" ;
	public static final String KEY_NAME = "name" ;
	public static final String KEY_PRODUCER = "producer" ;
	public static final String KEY_REGION = "region" ;
	public static final String KEY_VARIETY = "grape_variety" ;
	public static final String KEY_ALCOHOL = "alcohol"  ;
	public static final String KEY_HARVEST = "harvest" ; 
	public static final String KEY_PRICE = "price" ; 
	public static final String KEY_DEPTH = "depth" ; 
	public static final String KEY_HUE = "hue" ; 
	public static final String KEY_CLARITY = "clarity" ; 
	public static final String KEY_INTENSITY = "intensity" ; 
	public static final String KEY_AROMAS = "aromas";
	public static final String KEY_DRYFRESH = "dryfresh";
	public static final String KEY_BODY = "body";
	public static final String KEY_ACIDITY = "acidity";
	public static final String KEY_TANNINSLEVEL = "tanninsLevel";
	public static final String KEY_TANNINSTYPE = "tanninsType";
	public static final String KEY_FLAVORINTENSITY = "flavorIntensity";
	public static final String KEY_FLAVORS = "flavors";
	public static final String KEY_FINAL = "final";
	/**
	 * The otherData column is declared not null, so SQLite rejects an insert or update that sets
	 * it to null.
	 */
	public static final String KEY_OTHERDATA = "otherData";
	/**
	 * Rating is the only float column; apart from the two integer id columns, every other column
	 * is text.
	 */
	public static final String KEY_RATING = "rating";
	public static final String KEY_IMAGE = "image";
	
	public static final String DATABASE_WINE_TABLE = "develop";

	public static final String DATABASE_WINE_TABLE_CREATE =
        "create table " + DATABASE_WINE_TABLE + " ("
        + KEY_ID + " integer primary key autoincrement"
        + ", " + KEY_SERVER_ID + " integer"
        + ", " + KEY_DATE + " text "
        + ", " + KEY_TASTEDATE + " text "
        + ", " + KEY_LOCATION + " text "
        + ", " + KEY_NAME + " text" 
        + ", " + KEY_PRODUCER + " text"
        + ", " + KEY_REGION + " text "
        + ", " + KEY_VARIETY + " text "
        + ", " + KEY_ALCOHOL + "  text " 
        + ", " + KEY_HARVEST + " text "
        + ", " + KEY_PRICE + " text "
        + ", " + KEY_DEPTH + " text "
        + ", " + KEY_HUE + " text "
        + ", " + KEY_CLARITY + " text "
        + ", " + KEY_INTENSITY + " text "
        + ", " + KEY_AROMAS + " text "
        + ", " + KEY_DRYFRESH + " text "
        + ", " + KEY_BODY + " text "
        + ", " + KEY_ACIDITY + " text "
        + ", " + KEY_TANNINSLEVEL + " text "
        + ", " + KEY_TANNINSTYPE + " text "
        + ", " + KEY_FLAVORINTENSITY + " text "
        + ", " + KEY_FLAVORS + " text "
        + ", " + KEY_FINAL + " text "
        + ", " + KEY_OTHERDATA + " text not null"
        + ", " + KEY_RATING + " float "
        + ");";
}
