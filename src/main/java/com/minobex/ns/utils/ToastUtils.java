/*
 * Shows messages through one shared Toast that is created on first use and re-texted for every
 * later message, so a new message replaces the one on screen. A Context is needed only until that
 * Toast exists. After that, the overloads without a Context work too.
 */
package com.minobex.ns.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static Toast mToast;
    public static int yOffset;
    public static long nextTimeMillis;

    public ToastUtils(Context context) {
    }

    public static void show(String txt) {
        // Duration 0 is Toast.LENGTH_SHORT.
        show(txt, 0);
    }

    public static void show(String txt, int duration) {
        show(null, txt, Gravity.BOTTOM, duration);
    }

    public static void show(Context context, int strId) {
        if (context != null)
            show(context, context.getResources().getString(strId));
    }

    public static void show(Context context, String msg) {
        if (context != null)
            show(context, msg, Gravity.BOTTOM);
    }

    public static void show(Context context, String msg, int gravity) {
        if (context != null)
            show(context, msg, gravity, 0);
    }

    public static void show(Context context, String msg, int gravity, int duration) {
        long curTimeMillis = System.currentTimeMillis();

        if (mToast == null) {
            init(context);
        }
        // init returns null for a null Context, so before any Toast exists a message shown without
        // a Context is dropped.
        if (mToast == null)
            return;
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, 0, yOffset);

        // Estimated display time is 3500 ms for LENGTH_LONG and 2000 ms otherwise, so a long toast
        // shown at 10000 ms sets nextTimeMillis to 13500.
        int delayMillis = duration == Toast.LENGTH_LONG ? 3500 : 2000;
        nextTimeMillis = curTimeMillis + delayMillis;

        mToast.show();
    }

    public static Toast init(Context context) {
        if (context == null)
            return null;
        if (mToast == null) {
            mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            // Keeps the Toast's default vertical offset so every later setGravity call uses the
            // same distance from the edge.
            yOffset = mToast.getYOffset();
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        mToast.setMargin(0, 0);
        return mToast;
    }
}
