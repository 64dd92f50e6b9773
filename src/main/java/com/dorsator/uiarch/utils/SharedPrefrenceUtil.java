/*
 * Provides static helpers that read and write typed values in one private preferences file named
 * "smart_students_config". Every method fetches that file from the given context, so all callers
 * share one store. Each write goes through commit, which writes synchronously on the calling
 * thread, and the success flag it returns is dropped. Each getter returns the caller's default
 * when the key is absent.
 */
package com.dorsator.uiarch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefrenceUtil {

    public static void putBoolean(Context context, String key, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // commit blocks until the value is written and returns a boolean, which is ignored here.
        sharedPreferences.edit().putBoolean(key, val).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // If the key was stored with a different type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return sharedPreferences.getBoolean(key, val);
    }

    public static void putStringSet(Context context, String key, Set<String> val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // Passing a null set removes the key instead of storing an empty value.
        sharedPreferences.edit().putStringSet(key, val).commit();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(key, val);
    }

    public static void removeStringSet(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // remove deletes the key whatever type it was stored under, not only string sets.
        sharedPreferences.edit().remove(key).commit();
    }

    public static void putString(Context context, String key, String val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // A null string removes the key, in the same way as a null set does.
        sharedPreferences.edit().putString(key, val).commit();
    }

    public static String getString(Context context, String key, String val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, val);
    }

    public static void putInt(Context context, String key, int val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, val).commit();
    }

    public static int getInt(Context context, String key, int val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, val);
    }

    public static void putLong(Context context, String key, long val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, val).commit();
    }

    public static long getLong(Context context, String key, long val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, val);
    }

    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("smart_students_config", Context.MODE_PRIVATE);
        // clear wipes every key in this file, including keys written by any other caller of this
        // class.
        sharedPreferences.edit().clear().commit();
    }
}
