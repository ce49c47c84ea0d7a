/*
 * Names the autocomplete table and its two text columns, value and value_group, and builds the
 * CREATE TABLE statement from those names.
 */
package com.valteren.dao.constants;

public class AutocompleteConstants {
	public static final String KEY_VALUE = "value";  
	public static final String KEY_VALUE_GROUP = "value_group";
	
	
	public static final String DATABASE_AUTOCOMPLETE_TABLE = "autocomplete";

	public static final String DATABASE_AUTOCOMPLETE_TABLE_CREATE =
			"create table " + DATABASE_AUTOCOMPLETE_TABLE + " ("
			+ KEY_VALUE + " text "
			+ ", " + KEY_VALUE_GROUP + " text" + ");";
}
