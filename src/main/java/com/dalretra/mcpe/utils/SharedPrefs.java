/*
 * Static shortcuts for long values in the app's default SharedPreferences; the tests use them with
 * the key "time" to set when the banner dialog last showed. apply() updates the in-memory value at
 * once and writes to disk later, so a load right after a save already sees the new value.
 */
package com.dalretra.mcpe.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefs {

    public static long loadLongPrefs(String key, long defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public static void saveLongPrefs(String key, long value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
