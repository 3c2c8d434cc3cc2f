package engine.util;

import logging.core.LogCore;

import android.text.TextUtils;

import java.util.List;

/**
 * 提供Engine引擎库的日志输出
 */
public class EngineLogger {

    /**
     * 默认的Tag
     */
    public static String defaultTag = "EngineLog";
    /**
     * Updated by every call that passes a non-null tag. The filter installed by installLogFilter
     * accepts this tag alongside defaultTag, so the most recent explicit tag stays loggable.
     */
    public static volatile String lastTag = "";

    public static final Object lock = new Object();

    /**
     * 是否打印Log
     */
    public static volatile boolean enabled = false;

    /**
     * 当前日志输出级别
     */
    public static volatile int logLevel = EngineLogger.DEBUG;

    /**
     * Shared by logStart and logElapsed without a lock. Interleaved timings from several threads
     * overwrite each other.
     */
    public static long lastTimestamp = 0;

    /**
     * Levels ascend in severity. The filter passes a message when its level is at least logLevel,
     * so raising logLevel to WARN (3) silences VERBOSE, DEBUG and INFO.
     */
    public final static int VERBOSE = 0;
    public final static int DEBUG = 1;
    public final static int INFO = 2;
    public final static int WARN = 3;
    public final static int ERROR = 4;
    public final static int ASSERT = 5;


    /**
     * Holds the lock for an empty block, so the file flag and the arguments have no effect here.
     */
    public static void writeLog(String tag, String msg, boolean isFile) {
        synchronized (lock) {
        }
    }

    /**
     * Only synchronizes on the lock; nothing is written.
     */
    public static void logSilently(String tag, String msg) {
        writeLog(tag, msg, true);
    }

    /**
     * 记录执行开始
     */
    public static void logStart(String msg) {
        // Stored even when msg is empty, so a later logElapsed still measures from this call.
        lastTimestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(msg)) {
            // Logged at ERROR so the start mark passes any logLevel up to ERROR.
            error("[Started：" + lastTimestamp + "]" + msg);
        }
    }

    /**
     * 打印数组中的数据
     */
    public static <T> void logArray(T[] arrays) {
        // Null or empty input logs nothing, not even the begin/end markers. A null element throws
        // at toString.
        if (arrays == null || arrays.length < 1) return;
        int len = arrays.length;
        info("---begin---");
        for (int i = 0; i < len; i++) {
            info(i + ":" + arrays[i].toString());
        }
        info("---end---");
    }

    /**
     * 打印列表消息中的数据
     */
    public static <T> void logList(List<T> msgs) {
        // Same rules as logArray. Each element is fetched by index, so a linked list costs one
        // walk per element.
        if (msgs == null || msgs.size() < 1) return;
        int len = msgs.size();
        info("---begin---");
        for (int i = 0; i < len; i++) {
            info(i + ":" + msgs.get(i).toString());
        }
        info("---end---");
    }

    /**
     * 是否需要输出Log信息
     */
    public static void setEnabled(boolean enabled) {
        EngineLogger.enabled = enabled;
    }

    /**
     * 设置输出Log的最低级别
     */
    public static void setLogLevel(int logLevel) {
        EngineLogger.logLevel = logLevel;
    }

    /**
     * 设置默认的Tag
     */
    public static void setDefaultTag(String tag) {
        defaultTag = tag;
    }

    /**
     * Send a {@link #VERBOSE} log message.
     * @param msg The message you would like logged.
     */
    public static void verbose(String msg) {
        verbose(null, msg);
    }

    /**
     * Send a {@link #VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        verbose(tag, (Throwable) null, msg);
    }

    /**
     * Send a formatted {@link #VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void verbose(String tag, String msg, Object... args) {
        verbose(tag, null, msg, args);
    }

    /**
     * A null tag logs under defaultTag and leaves lastTag alone. A non-null tag is stored in
     * lastTag before logging, so the installed filter admits it.
     */
    public static void verbose(String tag, Throwable throwable, String msg, Object... args) {
        if (tag == null) {
            LogCore.tag(defaultTag).v(throwable, msg, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).v(throwable, msg, args);
        }
    }

    /**
     * Send a formatted {@link #VERBOSE} log message.
     *
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void verbose(String msg, Object... args) {
        verbose(null, null, msg, args);
    }

    /**
     * Send a {@link #VERBOSE} log message.
     * @param throwable Throwable An exception to log
     */
    public static void verbose(Throwable throwable) {
        // An empty message is passed so only the throwable carries content.
        verbose(null, throwable, "");
    }

    /**
     * Send a {@link #WARN} log message.
     * @param msg The message you would like logged.
     */
    public static void warn(String msg) {
        warn(null, msg);
    }

    /**
     * Send a {@link #WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        warn(tag, (Throwable) null, msg);
    }

    /**
     * Send a formatted {@link #WARN} log message.
     * @param tag   Used to identify the source of a log message.  It usually identifies
     *         the class or activity where the log call occurs.
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void warn(String tag, String msg, Object... args) {
        warn(tag, null, msg, args);
    }

    /**
     * Same tag handling as verbose: a non-null tag becomes lastTag first.
     */
    public static void warn(String tag, Throwable throwable, String msg, Object... args) {
        if (tag == null) {
            LogCore.tag(defaultTag).w(throwable, msg, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).w(throwable, msg, args);
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void warn(String msg, Object... args) {
        warn(null, null, msg, args);
    }

    /**
     * Send a {@link #WARN} log message.
     * @param throwable Throwable An exception to log
     */
    public static void warn(Throwable throwable) {
        // Passes a null message, whereas the debug, verbose and info throwable overloads pass "".
        warn(null, throwable, null);
    }

    public static String getDefaultTag() {
        return defaultTag;
    }

    public static String getLastTag() {
        return lastTag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     *  将长文本按块拆分后输出
     */
    public static void debugInChunks(String tag, String fatText) {
        // Chunk length shrinks as the tag grows. For example, tag "Net" gives 2001 - 3 = 1998
        // characters per chunk. A null tag throws here.
        int chunkSize = 2001 -tag.length();
        // Text whose length equals chunkSize skips the loop and is logged whole as the remainder.
        while (fatText.length() > chunkSize) {
            String chunk = fatText.substring(0, chunkSize);
            debug(tag, chunk);
            fatText = fatText.substring(chunkSize);
        }
        // The remainder goes out with a null tag, so it is logged under defaultTag, not under the
        // chunks' tag.
        debug(null, fatText); // debug the rest
    }

    /**
     * Send a {@link #DEBUG} log message.
     * @param msg The message you would like logged.
     */
    public static void debug(String msg) {
        debug(null, msg);
    }

    /**
     * Send a {@link #DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        debug(tag, (Throwable) null, msg);
    }

    /**
     *
     * Send a {@link #DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void debug(String tag, String msg, Object... args) {
        debug(tag, null, msg, args);
    }

    /**
     * Same tag handling as verbose: a non-null tag becomes lastTag first.
     */
    public static void debug(String tag, Throwable throwable, String msg, Object... args) {
        if (tag == null) {
            LogCore.tag(defaultTag).d(throwable, msg, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).d(throwable, msg, args);
        }
    }

    /**
     *
     * Send a {@link #DEBUG} log message.
     *
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void debug(String msg, Object... args) {
        debug(null, null, msg, args);
    }

    /**
     * Send a {@link #DEBUG} log message.
     * @param throwable Throwable An exception to log
     */
    public static void debug(Throwable throwable) {
        debug(null, throwable, "");
    }

    /**
     * Send a {@link #ERROR} log message.
     * @param msg The message you would like logged.
     */
    public static void error(String msg) {
        error(null, msg);
    }

    /**
     * Send a {@link #ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        error(tag, (Throwable) null, msg);
    }

    /**
     * Send a formatted {@link #ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void error(String tag, String msg, Object... args) {
        error(tag, null, msg, args);
    }

    /**
     * Same tag handling as verbose: a non-null tag becomes lastTag first.
     */
    public static void error(String tag, Throwable throwable, String msg, Object... args) {
        if (tag == null) {
            LogCore.tag(defaultTag).e(throwable, msg, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).e(throwable, msg, args);
        }
    }

    /**
     * Send a formatted {@link #ERROR} log message.
     *
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void error(String msg, Object... args) {
        error(null, null, msg, args);
    }

    /**
     * Send a {@link #ERROR} log message.
     * @param throwable Throwable An exception to log
     */
    public static void error(Throwable throwable) {
        // Passes a null message, like warn(Throwable).
        error(null, throwable, null);
    }


    /**
     * 记录执行结束，并且记录总共时间
     */
    public static void logElapsed(String msg) {
        long timestamp = System.currentTimeMillis();
        // If logStart was never called, lastTimestamp is 0, so the result equals the current epoch
        // milliseconds.
        long elapsed = timestamp - lastTimestamp;
        // Resets the mark, so consecutive calls report the time since the previous call.
        lastTimestamp = timestamp;
        error("[Elapsed：" + elapsed + "]" + msg);
    }

    /**
     * Send a {@link #INFO} log message.
     * @param msg The message you would like logged.
     */
    public static void info(String msg) {
        info(null, msg);
    }

    /**
     * Send a {@link #INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        info(tag, (Throwable) null, msg);
    }

    /**
     * Send a formatted {@link #INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void info(String tag, String msg, Object... args) {
        info(tag, null, msg, args);
    }

    /**
     * Same tag handling as verbose: a non-null tag becomes lastTag first.
     */
    public static void info(String tag, Throwable throwable, String msg, Object... args) {
        if (tag == null) {
            LogCore.tag(defaultTag).i(throwable, msg, args);
        } else {
            lastTag = tag;
            LogCore.tag(tag).i(throwable, msg, args);
        }
    }

    /**
     * Send a {@link #INFO} log message.
     *
     * @param msg The format string of the message you would like logged.
     * @param args Arguments referenced by the format specifiers in the format
     *     string.
     */
    public static void info(String msg, Object... args) {
        info(null, null, msg, args);
    }

    /**
     * Send a {@link #INFO} log message.
     * @param throwable Throwable An exception to log
     */
    public static void info(Throwable throwable) {
        info(null, throwable, "");
    }

    /**
     * 注册日志过滤规则
     */
    public static void installLogFilter() {
        // Must run before the filter has any effect. Until then enabled and logLevel are only
        // stored values.
        LogCore.setFilter(new LogCore.LogFilter() {
            @Override
            public boolean isLoggable(String tag, int level) {
                // Three conditions must all hold: the tag equals defaultTag or the last explicit
                // tag, logging is enabled, and the level is at least logLevel. Because lastTag
                // changes with every tagged call, a tag used earlier is rejected once another tag
                // has been used. A null defaultTag makes this throw.
                return (getDefaultTag().equals(tag) || getLastTag().equals(tag)) && isEnabled() && level >= getLogLevel();
            }
        });
    }

    /**
     * 是否启用日志
     */
    public static boolean isLoggingEnabled() {
        // Returns the same flag as isEnabled.
        return enabled;
    }
}
