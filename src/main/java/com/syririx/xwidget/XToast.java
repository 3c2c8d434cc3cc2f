package com.syririx.xwidget;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts by kind.
 */
public class XToast {

    public static void normal(String msg) {
        show(msg);
    }

    public static void info(String msg) {
        show(msg);
    }

    public static void success(String msg) {
        show(msg);
    }

    public static void warning(String msg) {
        show(msg);
    }

    public static void error(String msg) {
        show(msg);
    }

    public static void show(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
