package logging.core;

import android.util.Log;

/**
 * Tagged logging over android.util.Log with one process-wide filter: a message is written only
 * when the filter, if one is set, admits its tag and Log priority.
 */
public final class LogCore {

    public interface LogFilter {
        boolean isLoggable(String tag, int priority);
    }

    public static volatile LogFilter filter;

    public static void setFilter(LogFilter logFilter) {
        filter = logFilter;
    }

    public static Entry tag(String tag) {
        return new Entry(tag);
    }

    public static final class Entry {
        public final String tag;

        Entry(String tag) {
            this.tag = tag;
        }

        public void v(Throwable t, String format, Object... args) {
            log(Log.VERBOSE, t, format, args);
        }

        public void d(Throwable t, String format, Object... args) {
            log(Log.DEBUG, t, format, args);
        }

        public void i(Throwable t, String format, Object... args) {
            log(Log.INFO, t, format, args);
        }

        public void w(Throwable t, String format, Object... args) {
            log(Log.WARN, t, format, args);
        }

        public void w(String format, Object... args) {
            log(Log.WARN, null, format, args);
        }

        public void e(Throwable t, String format, Object... args) {
            log(Log.ERROR, t, format, args);
        }

        /** The format is applied only when arguments are given; a throwable adds its stack trace. */
        private void log(int priority, Throwable t, String format, Object... args) {
            LogFilter f = filter;
            if (f != null && !f.isLoggable(tag, priority)) {
                return;
            }
            String msg = format == null ? "" : args == null || args.length == 0 ? format : String.format(format, args);
            if (t != null) {
                msg = msg + "\n" + Log.getStackTraceString(t);
            }
            Log.println(priority, tag, msg);
        }
    }
}
