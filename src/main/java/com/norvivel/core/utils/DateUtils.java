package com.norvivel.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", as the database stores times. */
    public static String nformat(Date date) {
        return date == null ? null : format(date, PATTERN);
    }

    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
