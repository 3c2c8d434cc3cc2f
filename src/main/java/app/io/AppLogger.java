/*
 * Static logging facade over LogCore: each level method (verbose, debug, info, warn, error)
 * funnels its overloads into one (tag, Throwable, format, args) form. That form logs under the
 * default tag when tag is null; otherwise it stores the tag in lastTag and logs under it.
 * installLogFilter registers a LogCore filter that reads the same shared statics (tag, lastTag,
 * enabled, logLevel), so their setters affect later calls without reinstalling it. logStart and
 * logElapsed share lastTime to time intervals, and logLong splits long text into pieces.
 */
package app.io;

import android.text.TextUtils;

import logging.core.LogCore;

import java.util.List;

/**
 * Log Wrapper class.
 */
public class AppLogger {

    /**
     * Levels run from 0 (none) to 5 (verbose); the filter compares LogCore's priority with
     * logLevel numerically, with no mapping between the two.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_VERBOSE = 5;

    /**
     * Default tag for every call that passes a null tag; the filter accepts it alongside lastTag.
     */
    public static String tag = "UploadLog";

    /**
     * Starts at LEVEL_ERROR with enabled false, so once the filter is installed nothing passes
     * until setEnabled(true) is called.
     */
    public static volatile int logLevel = LEVEL_ERROR;
    public static volatile boolean enabled = false;
    public static long lastTime = 0L;
    /**
     * Most recent non-null tag given to any level method; volatile so a filter running on another
     * thread sees the latest write.
     */
    public static volatile String lastTag = "";

    public static final Object lock = new Object();

    public static void writeLog(String tag, String msg) {
        writeLogToFile(tag, msg, true);
    }

    public static void writeLogToFile(String tag, String msg, boolean flag) {
        synchronized (lock) {


        }
    }

    public static void installLogFilter() {
        // A message passes only if its tag is the default tag or the most recent explicit tag,
        // logging is enabled, and its priority is at least logLevel; an earlier explicit tag is
        // rejected once another one replaces it in lastTag.
        LogCore.setFilter(new LogCore.LogFilter() {
            @Override
            public boolean isLoggable(String tag, int priority) {
                return (getTag().equals(tag) || getLastTag().equals(tag)) && isEnabled() && priority >= getLogLevel();
            }
        });
    }

    /**
     * Logs a ---begin--- marker, one "index:toString()" line per element at info level under the
     * default tag, then ---end---; a null or empty array logs nothing, and elements must be
     * non-null since toString is called on each.
     */
    public static <T> void logArray(T[] arr) {
        if (arr == null || arr.length < 1) {
            return;
        }
        int count = arr.length;
        info("---begin---");

        for (int i = 0; i < count; i++) {
            T t = arr[i];
            info(i + ":" + t.toString());

        }

        info("---end---");
    }

    /**
     * Same output format as logArray; null or empty lists log nothing, and elements must be
     * non-null.
     */
    public static <T> void logList(List<T> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        int count = list.size();
        info("---begin---");

        for (int i = 0; i < count; i++) {
            T t = list.get(i);
            info(i + ":" + t.toString());

        }

        info("---end---");
    }

    public static void debug(String msg) {
        debug(null, msg);
    }

    public static void debug(String tag, String msg) {
        // The Throwable cast selects the four-argument overload; a bare null would match both
        // (tag, format, args) and (tag, Throwable, format, args) and fail to compile.
        debug(tag, (Throwable) null, msg);
    }

    public static void debug(String tag, String format, Object... args) {
        debug(tag, null, format, args);
    }

    public static void debug(String tag, Throwable throwable, String format, Object... args) {
        if (tag == null) {
            LogCore.tag(AppLogger.tag).d(throwable, format, args);
        } else {
            // lastTag is written before the LogCore call so the installed filter already accepts
            // this tag for the message being logged.
            lastTag = tag;
            LogCore.tag(tag).d(throwable, format, args);
        }
    }

    public static void debug(String format, Object... args) {
        debug((String) null, (Throwable) null, format, args);
    }

    public static void debug(Throwable throwable) {
        debug((String) null, throwable, "");
    }


    public static void info(String msg) {
        info(null, msg);
    }

    public static void info(String tag, String msg) {
        info(tag, (Throwable) null, msg);
    }

    public static void info(String tag, String format, Object... args) {
        info(tag, null, format, args);
    }

    public static void info(String tag, Throwable throwable, String format, Object... args) {
        if (tag == null) {
            LogCore.tag(AppLogger.tag).i(throwable, format, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).i(throwable, format, args);
        }
    }

    public static void info(String format, Object... args) {
        info((String) null, (Throwable) null, format, args);
    }

    public static void info(Throwable throwable) {
        info((String) null, throwable, "");
    }

    public static void error(String msg) {
        error(null, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, (Throwable) null, msg);
    }

    public static void error(String tag, String format, Object... args) {
        error(tag, null, format, args);
    }

    public static void error(String tag, Throwable throwable, String format, Object... args) {
        if (tag == null) {
            LogCore.tag(AppLogger.tag).e(throwable, format, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).e(throwable, format, args);
        }
    }

    public static void error(String format, Object... args) {
        error((String) null, (Throwable) null, format, args);
    }

    public static void error(Throwable throwable) {
        error((String) null, throwable, (String) null);
    }

    public static String getTag() {
        return tag;
    }

    public static String getLastTag() {
        return lastTag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setTag(String tag) {
        AppLogger.tag = tag;
    }

    public static void verbose(String msg) {
        verbose(null, msg);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, (Throwable) null, msg);
    }

    public static void verbose(String tag, String format, Object... args) {
        verbose(tag, null, format, args);
    }

    public static void verbose(String tag, Throwable throwable, String format, Object... args) {
        if (tag == null) {
            LogCore.tag(AppLogger.tag).v(throwable, format, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).v(throwable, format, args);
        }
    }

    public static void verbose(String format, Object... args) {
        verbose((String) null, (Throwable) null, format, args);
    }

    public static void verbose(Throwable throwable) {
        verbose((String) null, throwable, "");
    }

    public static void warn(String msg) {
        warn(null, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, (Throwable) null, msg);
    }

    public static void warn(String tag, String format, Object... args) {
        warn(tag, null, format, args);
    }

    public static void warn(String tag, Throwable throwable, String format, Object... args) {
        if (tag == null) {
            LogCore.tag(AppLogger.tag).w(throwable, format, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).w(throwable, format, args);
        }
    }

    public static void warn(String format, Object... args) {
        warn((String) null, (Throwable) null, format, args);
    }

    public static void warn(Throwable throwable) {
        warn((String) null, throwable, (String) null);
    }

    public static void logStart(String msg) {
        // lastTime is a plain static shared with logElapsed and neither method locks. An empty or
        // null message only resets the timer; otherwise the start time is logged through error
        // under the default tag.
        lastTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(msg)) {
            error("[Started：" + lastTime + "]" + msg);
        }
    }

    public static void logElapsed(String msg) {
        // Reports the time since the last logStart or logElapsed and restarts the interval: with
        // lastTime 1000 and now 1250 it logs Elapsed 250 and sets lastTime to 1250.
        final long now = System.currentTimeMillis();
        final long elapsed = now - lastTime;
        lastTime = now;
        error("[Elapsed：" + elapsed + "]" + msg);
    }

    public static void logLong(String tag, String msg) {
        // Chunk length is 2001 minus the tag length, so tag must be non-null; with tag "Net" it is
        // 1998, and a 4000-char message logs 1998 and 1998 chars under "Net", then 4 chars. That
        // remainder goes through the null-tag path, so it carries the default tag.
        int pos = 2001 - tag.length();
        while (msg.length() > pos) {
            debug(tag, msg.substring(0, pos));
            msg = msg.substring(pos);
        }
        // 剩下的文本还是显示出来吧
        debug(null, msg);
    }

}
