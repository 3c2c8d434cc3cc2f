package com.norvivel.core.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Base of the host app: keeps the application context for the study SDK's code, with the SDK's
 * key-value settings (one preferences file) and a short toast.
 */
public class BaseApplication extends Application {
    public static final String PREF_NAME = "creativelocker.pref";
    public static Context _context;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
    }

    public static synchronized Context context() {
        return _context;
    }

    public static SharedPreferences getPreferences() {
        return _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void set(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void set(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /** A value kept per item of a group, e.g. the last module studied in each book. */
    public static void set(String group, String item, String value) {
        set(group + "_" + item, value);
    }

    public static boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /** Remembers when a cached list was last refreshed. */
    public static void putToLastRefreshTime(String key, String value) {
        set("last_refresh_time_" + key, value);
    }

    public static void showToastShort(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
    }
}
