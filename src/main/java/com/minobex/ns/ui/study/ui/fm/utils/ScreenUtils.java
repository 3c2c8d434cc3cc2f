package com.minobex.ns.ui.study.ui.fm.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** dp to pixels at the screen's density, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
