package com.norvivel.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.norvivel.core.base.BaseApplication;

/**
 * A short toast from any place, through the application context.
 */
public class SimpleToast {

    public static void show(String message) {
        show(BaseApplication.context(), message);
    }

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
