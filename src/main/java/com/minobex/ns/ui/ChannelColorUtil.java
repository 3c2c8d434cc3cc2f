/*
 * Defines two hex color string constants as shared static values.
 */
package com.minobex.ns.ui;

public class ChannelColorUtil {
    public static final  String XB_MAIN_COLOR = "#FF7F00";
    public static final  String TB_MAIN_COLOR = "#7263FF";
}
