package com.minobex.ns.utils;

import android.os.SystemClock;

public class ClickUtils {
    public static long lastClick;

    /** True when the last click was less than interval ms ago (the click is then ignored). */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < interval;
        if (!fast) {
            lastClick = now;
        }
        return fast;
    }
}
