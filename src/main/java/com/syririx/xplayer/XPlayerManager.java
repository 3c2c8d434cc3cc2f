package com.syririx.xplayer;

import android.app.Application;

/**
 * The player library's set-up: the application its players run in, and whether they log.
 */
public class XPlayerManager {
    public static Application application;
    public static boolean isDebug;

    public static void init(Application app, boolean debug) {
        application = app;
        isDebug = debug;
    }
}
