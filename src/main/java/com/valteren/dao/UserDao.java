package com.valteren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valteren.dao.helper.DatabaseHelper;
import com.valteren.domain.User;

import java.io.Serializable;

/**
 * Keeps the one logged-in user in the "user" table. Call open() before any other method and
 * close() when done.
 */
public class UserDao implements Serializable {

    private final Context context;

    private DatabaseHelper dbHelper;

    private SQLiteDatabase db;

    public UserDao(Context context) {
        this.context = context;
    }

    public UserDao open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public UserDao close() {
        db.close();
        return this;
    }

    /**
     * @return the logged-in user, or null when nobody is logged in
     */
    public User getLogined() {
        User user = null;
        Cursor c = db.query("user", new String[] { "username", "password", "email" },
                null, null, null, null, null);
        if (c.moveToFirst()) {
            user = new User();
            user.setUsername(c.getString(0));
            user.setPassword(c.getString(1));
            user.setEmail(c.getString(2));
        }
        c.close();
        return user;
    }

    /**
     * Stores the user as the logged-in one, in place of any other.
     */
    public void loginUser(User user) {
        logoutUser();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("email", user.getEmail());
        db.insert("user", null, values);
    }

    public void logoutUser() {
        db.delete("user", null, null);
    }
}
