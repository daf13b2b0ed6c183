/*
 * Reads and writes single values in the app's default shared preferences. The plain pair handles
 * strings and defaults to an empty string; the pair ending in 1 handles ints and defaults to 0.
 * Writes use commit, so each value is saved by the time the call returns.
 */
package com.renvotia.applock100.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {

    public static String getFromUserDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static int getFromUserDefaults1(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveToUserDefaults1(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
