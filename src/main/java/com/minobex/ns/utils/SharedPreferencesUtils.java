/*
 * Reads and writes typed values in one SharedPreferences file named by PREF_NAME, opened through
 * getPreferences in multi-process mode. Each getter and setter checks the Context first, so a null
 * Context never reaches Android: getters then return a fixed fallback of false, -1 or null instead
 * of defValue, and setters do nothing. Every setter builds an Editor, puts one value into it and
 * hands it to apply, which picks asynchronous apply or synchronous commit by platform level.
 */
package com.minobex.ns.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

public class SharedPreferencesUtils {
    /**
     * Read on every call, so assigning another name sends all later reads and writes to a
     * different preferences file.
     */
    public static String PREF_NAME = "creativelocker.pref";

    /**
     * Set once in the static initializer and true from API 9, the level that added Editor.apply.
     */
    public static boolean sIsAtLeastGB;


    static {
        if (Build.VERSION.SDK_INT >= 9) {
            sIsAtLeastGB = true;
        }
    }


    /**
     * From API 9 the write is queued with apply and the method returns at once; below that, commit
     * writes synchronously and its boolean result is discarded.
     */
    @TargetApi(9)
    public static void apply(Editor editor) {
        if (sIsAtLeastGB) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        if (context != null)
            return getPreferences(context).getBoolean(key, defValue);
        // With a null Context the result is false even when defValue is true.
        return false;
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context != null)
            return getPreferences(context).getFloat(key, defValue);
        return -1;
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context != null) {
            SharedPreferences pre = getPreferences(context);
            if (pre != null)
                return pre.getInt(key, defValue);
        }
        return -1;
    }

    /**
     * 获得key对应的Long值,context为空时返回-1
     *
     * @return
     */
    public static long getLong(Context context, String key, long defValue) {
        if (context != null) {
            SharedPreferences pre = getPreferences(context);
            if (pre != null)
                return pre.getLong(key, defValue);
        }
        return -1;
    }

    @TargetApi(11)
    public static SharedPreferences getPreferences(Context context) {
        // MODE_MULTI_PROCESS asks Android to reload the file if another process has changed it
        // since it was last loaded.
        if (context != null) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }
        return null;
    }


    public static String getString(Context context, String key, String defValue) {
        if (context != null) {
            return getPreferences(context).getString(key, defValue);
        }
        // Null here only for a null Context; a missing key yields defValue.
        return null;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null) {
            Editor editor = getPreferences(context).edit();
            editor.putBoolean(key, value);
            SharedPreferencesUtils.apply(editor);
        }
    }

    public static void setFloat(Context context, String key, float value) {
        if (context != null) {
            Editor editor = getPreferences(context).edit();
            editor.putFloat(key, value);
            SharedPreferencesUtils.apply(editor);
        }
    }

    public static void setInt(Context context, String key, int value) {
        if (context != null) {
            Editor editor = getPreferences(context).edit();
            editor.putInt(key, value);
            SharedPreferencesUtils.apply(editor);
        }
    }

    public static void setLong(Context context, String key, long value) {
        if (context != null) {
            Editor editor = getPreferences(context).edit();
            editor.putLong(key, value);
            SharedPreferencesUtils.apply(editor);
        }
    }

    public static void setString(Context context, String key, String value) {
        if (context != null) {
            Editor editor = getPreferences(context).edit();
            editor.putString(key, value);
            SharedPreferencesUtils.apply(editor);
        }
    }

}
