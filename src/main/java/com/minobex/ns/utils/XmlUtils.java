package com.minobex.ns.utils;

public class XmlUtils {

    /** The text without a leading byte-order mark. */
    public static String removeBOM(String text) {
        return text != null && text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** The number of spaces in the text (words minus one). */
    public static int getSpaceCount(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                count++;
            }
        }
        return count;
    }
}
