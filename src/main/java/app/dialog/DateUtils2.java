package app.dialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the backend writes them ("yyyy-MM-dd HH:mm:ss") and as screens show them.
 */
public class DateUtils2 {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The date of a backend time, or null when it is empty or not in PATTERN. */
    public static Date toDate(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in the pattern, or "" for no date. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
