/*
 * Wraps one SQLite file with three tables and offers generic insert, delete and query calls on any
 * of them by table name. open must be called before any of these, since db stays null until then.
 */
package com.renvotia.applock100.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {
    /**
     * Column names that callers use to build where clauses on getapppackage.
     */
    public static String packagename = "packagename";
    public static String flag = "flag";
    private DbHelper helper;
    private SQLiteDatabase db;

    public DataBase(Context context) {
        helper = new DbHelper(context);
    }

    public DataBase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that open returned; calling open again afterwards
     * reopens it.
     */
    public void close() {
        helper.close();
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int delete(String table, String where, String... args) {
        return db.delete(table, where, args);
    }

    public Cursor fetch(String table, String where, String... args) {
        // Selects all columns with no ordering, so rows come back in whatever order SQLite
        // returns.
        return db.query(table, null, where, args, null, null, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file does not yet exist.
            super(context, "applock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE getapppackage (packagename TEXT, flag INTEGER)");
            db.execSQL("CREATE TABLE hidden_images (name TEXT, path TEXT)");
            db.execSQL("CREATE TABLE hidden_videos (name TEXT, path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
