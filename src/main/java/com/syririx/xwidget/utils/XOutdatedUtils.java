package com.syririx.xwidget.utils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Resource lookups whose framework forms changed across API levels.
 */
public class XOutdatedUtils {

    public static int getColor(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }
}
