/*
 * Stores and looks up rows that map a file name to its original path in one SQLite table, so a
 * moved file can later be found by name and its row removed. A subclass picks another table
 * through the package-private constructor.
 */
package com.renvotia.applock100.DataBaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvotia.applock100.utils.DataBase;

public class ImageManager {
    DataBase dataBase;
    String table;

    public ImageManager(Context context) {
        this(context, "hidden_images");
    }

    /**
     * Opens the database at once, so every instance holds an open connection until closeDB is
     * called.
     */
    ImageManager(Context context, String table) {
        this.table = table;
        dataBase = new DataBase(context).open();
    }

    public void addPath(String name, String originalPath) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", originalPath);
        dataBase.insert(table, values);
    }

    /**
     * When several rows share a name, moveToLast picks the last one the query returns; with no
     * match the result is null.
     */
    public String originalPath(String name) {
        String path = null;
        Cursor cursor = dataBase.fetch(table, "name=?", name);
        if (cursor.moveToLast()) {
            path = cursor.getString(cursor.getColumnIndex("path"));
        }
        cursor.close();
        return path;
    }

    public void deletePath(String name) {
        dataBase.delete(table, "name=?", name);
    }

    public void closeDB() {
        dataBase.close();
    }
}
