/*
 * Converts byte counts to short size strings in binary units and back again.
 */
package com.minobex.ns.ui.study.core.utils.download;

public class FormatUtils {
    public static double pers = 1024 * 1024;

    /**
     * Above 1048576 bytes the result is in megabytes, otherwise in kilobytes, both with two
     * decimals: 2097152 gives "2.00M" and exactly 1048576 gives "1024.00KB".
     */
    public static String size2String(long size) {
        if (size > (1024 * 1024)) {
            return String.format("%.2f", size / pers) + "M";
        }
        return String.format("%.2f", size / 1024.0) + "KB";
    }

    /**
     * Reverses size2String: "1.50M" gives 1572864 and "2KB" gives 2048, while null or any other
     * suffix gives 0.
     */
    public static long stringToSize(String num) {
        long size = 0;
        if (num != null) {
            if (num.endsWith("KB")) {
                size = (long) (Double.parseDouble(num.substring(0, num.length() - 2)) * 1024);
            } else if (num.endsWith("M")) {
                size = (long) (Double.parseDouble(num.substring(0, num.length() - 1)) * pers);
            }
        }
        return size;
    }
}
