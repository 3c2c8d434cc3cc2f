package com.norvivel.core.utils;

import android.graphics.Color;

/**
 * Base of the SDK's dialog helpers: the colour of their titles and main buttons.
 */
public class DialogHelp {
    public static int mainColor = Color.parseColor("#20B36E");
}
