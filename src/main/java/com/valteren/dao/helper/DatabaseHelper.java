/*
 * Opens the valteren SQLite database at the version in Constants and manages its schema. A new
 * database gets the user, autocomplete and wine tables, and an older version has all three dropped
 * and created again.
 */
package com.valteren.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valteren.dao.constants.AutocompleteConstants;
import com.valteren.dao.constants.Constants;
import com.valteren.dao.constants.WineConstants;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	public DatabaseHelper(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user (username text , password text, email text);");
		db.execSQL(AutocompleteConstants.DATABASE_AUTOCOMPLETE_TABLE_CREATE);
		db.execSQL(WineConstants.DATABASE_WINE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		
		// The tables are dropped before onCreate runs so its plain CREATE TABLE statements do not
		// fail on existing tables; all stored rows are lost.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS "+ AutocompleteConstants.DATABASE_AUTOCOMPLETE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+ WineConstants.DATABASE_WINE_TABLE);
		onCreate(db);
	}
}
