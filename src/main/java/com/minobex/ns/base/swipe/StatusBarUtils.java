package com.minobex.ns.base.swipe;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The status bar in a colour, with dark icons (on a light colour) or light icons.
 */
public class StatusBarUtils {

    public static void setStatusBarAllLightColor(Activity activity, int colorRes) {
        setColor(activity, colorRes, true);
    }

    public static void setStatusBarAllDarkColor(Activity activity, int colorRes) {
        setColor(activity, colorRes, false);
    }

    static void setColor(Activity activity, int colorRes, boolean light) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
