/*
 * Static helpers that read or write one typed value in a named SharedPreferences file, one key per
 * call. Every method repeats the same lookup: MODE_MULTI_PROCESS on API 11 (HONEYCOMB) and above,
 * MODE_PRIVATE below, so callers never pass a mode. Writers use commit(), which blocks the calling
 * thread until the value reaches disk. The class keeps no state; each call fetches the preferences
 * object afresh.
 */
package com.talsatra.market.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class SharedPrefs {

    /**
     * Returns defaultValue both when context is null and when key is absent. The SuppressLint
     * covers the use of MODE_MULTI_PROCESS, which the version check guards.
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        SharedPreferences sp = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            } else {
                sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        // sp is still null only when context was null.
        if (sp != null) {
            return sp.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * With a null context this does nothing and raises no error.
     */
    @SuppressLint("InlinedApi")
    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences sp = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            } else {
                sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }
    
    /**
     * There is no null guard here, so context must be non-null. If key holds a value of another
     * type, getInt throws ClassCastException.
     */
    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String name, String key, int defValue) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       return sp.getInt(key, defValue);
     }

     /**
      * Context must be non-null. Any earlier value under key, of any type, is replaced.
      */
     @SuppressLint("InlinedApi")
     public static void putInt(Context context, String name, String key, int value) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       sp.edit().putInt(key, value).commit();
     }
     
     
     /**
      * The same rules as getInt apply: context must be non-null, and a stored value that is not a
      * long throws ClassCastException.
      */
     @SuppressLint("InlinedApi")
     public static long getLong(Context context, String name, String key, long defValue) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       return sp.getLong(key, defValue);
     }

     /**
      * Context must be non-null, and commit() finishes the disk write before returning.
      */
     @SuppressLint("InlinedApi")
     public static void putLong(Context context, String name, String key, long value) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       sp.edit().putLong(key, value).commit();
     }
     
     /**
      * Returns defValue, which may itself be null, when the key is absent. Context must be
      * non-null.
      */
     @SuppressLint("InlinedApi")
     public static String getString(Context context, String name, String key, String defValue) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       return sp.getString(key, defValue);
     }

     @SuppressLint("InlinedApi")
     public static void putString(Context context, String name, String key, String value) {
       SharedPreferences sp = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
       } else
         sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       // Passing a null value to the editor removes key instead of storing anything.
       sp.edit().putString(key, value).commit();
     }
}
