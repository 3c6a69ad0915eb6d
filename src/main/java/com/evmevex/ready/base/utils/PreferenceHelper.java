/*
 * Reads and writes int, long, boolean and string values in the private "sp_ready" preferences
 * file, always opened through the application instance from Ready.Companion.getInstance(). The
 * context parameter each method takes is not used to open the file; only remove checks it,
 * returning early when it is null.
 */
package com.evmevex.ready.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmevex.ready.Ready;

public class PreferenceHelper {

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so an
     * immediate read sees the value, but a crash right after may lose it.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A key stored with another type makes these getters throw ClassCastException rather than
     * return the default.
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static Long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    /**
     * Same as getBoolean with a default of false.
     */
    public static boolean getBooleanOrFalse(Context context, String key) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * A null key or context is a no-op rather than an error.
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }

        if (key == null) {
            return;
        }

        SharedPreferences preferences = Ready.Companion.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Every method goes through this name, so changing it moves all stored values to a new, empty
     * file.
     */
    private static String getPreferenceName() {
        return "sp_ready";
    }
}
