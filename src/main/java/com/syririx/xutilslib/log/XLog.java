package com.syririx.xutilslib.log;

import android.util.Log;

/**
 * Logcat wrapper.
 */
public class XLog {
    public static final String TAG = "XLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
