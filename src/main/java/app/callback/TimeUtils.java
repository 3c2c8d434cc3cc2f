package app.callback;

/**
 * Times of the subtitle (lrc) entries.
 */
public class TimeUtils {

    /** "mm:ss.xx" or "hh:mm:ss.xxx" to milliseconds. */
    public static long toMillis(String time) {
        double seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part.trim());
        }
        return Math.round(seconds * 1000);
    }
}
