package app.callback;

/**
 * Times of lyrics and subtitles ("mm:ss.xx", "hh:mm:ss,xxx") in milliseconds.
 */
public class TimeUtils {

    /** Throws NumberFormatException when the text is no such time. */
    public static long toMillis(String time) {
        String[] parts = time.trim().split(":");
        double seconds = Double.parseDouble(parts[parts.length - 1].replace(',', '.'));
        long minutes = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            minutes = minutes * 60 + Long.parseLong(parts[i]);
        }
        return minutes * 60_000 + Math.round(seconds * 1000);
    }
}
