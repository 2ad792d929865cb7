/*
 * A SQLite store of login sessions keyed by user name, shared through one instance. update inserts
 * or replaces a user's row stamped with the current time, getAllSessions reads every row newest
 * first, and delete removes one row. All three methods are synchronized on the instance, so calls
 * from different threads do not interleave.
 */
package com.welrivel.os.qx_os_sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrivel.os.qx_os_sdk.entry.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved login sessions (SQLite), one row per user name, the last updated first.
 */
public class UserDataBase extends SQLiteOpenHelper {

    private static final String TABLE = "sessions";
    /**
     * Built once with the application context, so no activity is held.
     */
    private static UserDataBase instance;

    private UserDataBase(Context context) {
        // Database version 1; onCreate builds the table on the first open.
        super(context, "welrivel_user.db", null, 1);
    }

    public static synchronized UserDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_name is the primary key, which gives one row per user and lets update replace it.
        db.execSQL("CREATE TABLE " + TABLE + " (user_name TEXT PRIMARY KEY, user_id TEXT, password TEXT,"
                + " session_id TEXT, visitor_state INTEGER, real_name_status INTEGER, age INTEGER,"
                + " update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the session, replacing the one of the same user name, and makes it the latest. */
    public synchronized void update(Session session) {
        ContentValues v = new ContentValues();
        v.put("user_name", session.userName);
        v.put("user_id", session.userId);
        v.put("password", session.password);
        v.put("session_id", session.sessionId);
        v.put("visitor_state", session.visitorState);
        v.put("real_name_status", session.realNameStatus);
        v.put("age", session.age);
        v.put("update_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row with the same user_name and inserts this one.
        // Saving a session again therefore refreshes update_time and moves it to the front of
        // getAllSessions.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(String userName) {
        getWritableDatabase().delete(TABLE, "user_name = ?", new String[]{userName});
    }

    /** All saved sessions, the last updated first. */
    public synchronized Session[] getAllSessions() {
        List<Session> list = new ArrayList<>();
        // Sorting by update_time DESC puts the most recently saved session first, and the cursor
        // closes with the try block.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "update_time DESC")) {
            while (c.moveToNext()) {
                Session s = new Session();
                s.userName = c.getString(c.getColumnIndexOrThrow("user_name"));
                s.userId = c.getString(c.getColumnIndexOrThrow("user_id"));
                s.password = c.getString(c.getColumnIndexOrThrow("password"));
                s.sessionId = c.getString(c.getColumnIndexOrThrow("session_id"));
                s.visitorState = c.getInt(c.getColumnIndexOrThrow("visitor_state"));
                s.realNameStatus = c.getInt(c.getColumnIndexOrThrow("real_name_status"));
                // update_time is used only for ordering and is not copied into the Session.
                s.age = c.getInt(c.getColumnIndexOrThrow("age"));
                list.add(s);
            }
        }
        // An empty table gives an empty array, never null.
        return list.toArray(new Session[0]);
    }
}
