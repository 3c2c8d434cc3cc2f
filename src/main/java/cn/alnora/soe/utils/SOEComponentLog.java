package cn.alnora.soe.utils;

import android.util.Log;

/**
 * The component's logcat output, written only while enabled (the config's debug flag).
 */
public class SOEComponentLog {
    private static volatile boolean enabled;

    public static void init() {
        enabled = false;
    }

    public static void setIsEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
