package com.syririx.xplayer.utils;

import android.util.Log;

import com.syririx.xplayer.XPlayerManager;

/**
 * The player's log: written only when XPlayerManager was set up for debugging.
 */
public class LogPlayer {
    public static void i(String tag, String msg) {
        if (XPlayerManager.isDebug) {
            Log.i(tag, msg);
        }
    }
}
