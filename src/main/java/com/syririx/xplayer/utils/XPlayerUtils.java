package com.syririx.xplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Window helpers of the player: the activity behind a view's context, the status bar, the system
 * bars and the screen orientation.
 */
public class XPlayerUtils {
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void showStatusBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSystemUI(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~IMMERSIVE);
        }
    }

    public static void hideSystemUI(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | IMMERSIVE);
        }
    }

    /** A time in ms as mm:ss, or h:mm:ss from an hour on. */
    public static String stringForTime(long timeMs) {
        long seconds = Math.max(timeMs, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
