package com.minobex.ns.utils;

import com.minobex.sdkns.R;

/**
 * The colours of list titles the user has opened (read) and not yet opened.
 */
public class ThemeSwitchUtils {

    public static int getTitleReadedColor() {
        return R.color.title_readed;
    }

    public static int getTitleUnReadedColor() {
        return R.color.text_dark;
    }
}
