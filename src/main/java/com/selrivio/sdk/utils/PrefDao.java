/*
 * Reads and writes single typed values by key in one private SharedPreferences file named
 * SDK_DATA, opened again on each call. Writes use apply, so the value is in memory at once and
 * written to disk in the background. Missing keys read as 0, null or false. Only the boolean pair
 * catches and logs exceptions.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefDao {
    public static final String TABLE = "SDK_DATA";

    public static int getIntValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        int defaultValue = 0;
        // A key stored under a different type throws ClassCastException here rather than returning
        // the default.
        return prefs.getInt(key, defaultValue);
    }

    /**
     * The boxed value is unboxed for putInt, so a null value throws NullPointerException;
     * saveLongVal behaves the same way.
     */
    public static void saveIntVal(Context context, String key, Integer value) {
        SharedPreferences sharedPref = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveStringVal(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveLongVal(Context context, String key, Long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getStringVal(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        String defaultValue = null;
        return prefs.getString(key, defaultValue);
    }


    public static void saveBooleanValue(Context context, String key, boolean bool) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(key, bool);
            editor.apply();
        } catch (Exception e) {
            SDKLoggingHelper.logException("PrefDao" , e);
        }
    }

    /**
     * Any failure, including a null context, is logged and read as false.
     */
    public static boolean getBooleanValue(Context context, String key) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
            boolean defaultValue = false;
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            SDKLoggingHelper.logException("PrefDao" , e);
        }
        return false;
    }


    public static long getLongValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        long defaultValue = 0;
        return prefs.getLong(key, defaultValue);
    }
}
