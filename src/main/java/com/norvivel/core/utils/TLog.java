package com.norvivel.core.utils;

import android.util.Log;

/**
 * The SDK's logcat logging under one tag.
 */
public class TLog {
    public static final String LOG_TAG = "NSSDK";
    public static boolean DEBUG = true;

    public static void log(String msg) {
        if (DEBUG) {
            Log.i(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (DEBUG) {
            Log.w(LOG_TAG, String.valueOf(msg));
        }
    }
}
