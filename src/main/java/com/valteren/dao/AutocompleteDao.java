/*
 * Stores and reads short text suggestions in an "autocomplete" table, grouped by a group name,
 * through a SQLiteDatabase obtained from DatabaseHelper. A caller calls open first, because it
 * sets the db field that every other method uses, then adds or reads values, then calls close.
 * addAutocompleteValue asks existAutocompleteValue before inserting, so a group holds each value
 * once as long as all writes go through it. getAutocompleteValues returns one group's values
 * sorted by text.
 */
package com.valteren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valteren.dao.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteDao {

    private final Context context;

    private DatabaseHelper dbHelper;

    /**
     * Null until open runs; every query and insert in this class goes through it.
     */
    private SQLiteDatabase db;

    public AutocompleteDao(Context context) {
        this.context = context;
    }

    public AutocompleteDao open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public AutocompleteDao close() {
        db.close();
        return this;
    }

    public void addAutocompleteValue(String group, String value) {
        if (! existAutocompleteValue(group, value)) {
            // only if not already exists value in autocomplete

            ContentValues initialValues = new ContentValues();
            initialValues.put("value_group", group);
            initialValues.put("value", value);

            db.insert("autocomplete", null, initialValues);
        }
    }

    /**
     * For a specific group of autocomplete values, check if the passed value
     * exists in the repository.
     *
     * @param group
     *            The group of autocomplete
     * @param value
     *            The value to check
     * @return True if value exists
     */
    public boolean existAutocompleteValue(String group, String value) {
        int count = 0;

        // Both columns must match, so the same text stored under another group counts as absent in
        // this one. String.valueOf turns a null argument into the text "null", which is then
        // searched for literally.
        Cursor c = db
                .query(
                        "autocomplete",
                        new String[] { "value" },
                        "value=? AND value_group=?",
                        new String[] { String.valueOf(value), String.valueOf(group) },
                        null, null, null, null);

        if (c != null) {
            c.moveToFirst();
            // getCount is the number of matched rows whatever the cursor position, so any count
            // above zero means present.
            count = c.getCount();
            c.close();
        }

        return (count > 0);
    }

    public List<String> getAutocompleteValues(String group) {
        List<String> values = new ArrayList<String>();

        // The order-by argument "value" sorts the result ascending by text, and an unknown group
        // gives an empty list rather than null.
        Cursor c = db.query(
                "autocomplete",
                new String[] { "value" },
                "value_group=?",
                new String[] { String.valueOf(group) }, null, null, "value"
        );

        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();

            if (!c.isAfterLast() && !c.isBeforeFirst()) {
                boolean isLast = false;

                // The isLast flag ends the loop right after the final row is read, so each row is
                // added once; for three rows the loop runs three times with two moveToNext calls.
                do {
                    String value = c.getString(c.getColumnIndexOrThrow("value"));
                    values.add(value);

                    if (c.isLast()) {
                        isLast = true;
                    }
                    else {
                        c.moveToNext();
                    }
                }
                while (!isLast);
            }
        }
        if (c != null) {
            c.close();
        }

        return values;
    }

}
