/*
 * Writes leveled log messages to Android's Log and, optionally, to a file. Each message is tagged
 * with the thread id and the caller's file and line. A message is emitted only when its level is
 * at or above the global _level, which setLevel keeps within DEBUG..ERROR. setLogFile chooses and
 * empties the target file. After that, each call to d, i, n, w or e appends one timestamped line
 * through _logToFile.
 */
package com.lanvatia.aiengine.inner;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AILog {

    public static final String SELF_TAG = "AILog";
    public static File _logFile = null;
    /**
     * Minimum level to emit; messages below it are dropped. The default is INFO, so d() stays
     * silent until setLevel(LEVEL_DEBUG) is called.
     */
    public static int _level = AILog.LEVEL_INFO;

    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_NOTIC = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    public static void setLevel(int level) {
        // Out-of-range values are clamped: setLevel(9) stores LEVEL_ERROR and setLevel(-1) stores
        // LEVEL_DEBUG.
        if (level < LEVEL_DEBUG) {
            level = LEVEL_DEBUG;
        }
        if (level > LEVEL_ERROR) {
            level = LEVEL_ERROR;
        }
        _level = level;
    }

    public static boolean setLogFile(@Nullable File file) {
        FileWriter writer = null;

        // A null file turns file logging off; output to Android's Log continues.
        if (file == null) {
            _logFile = null;
            return true;
        }

        // Selecting the current file again changes nothing, so its contents are not emptied. Paths
        // are compared first as absolute, then as canonical. A failure to get the canonical path
        // returns false and keeps the previous file.
        if (_logFile != null) {
            if (_logFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                return true;
            }
            try {
                if (_logFile.getCanonicalPath().equals(file.getCanonicalPath())) {
                    return true;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Log.e(SELF_TAG, "setLogFile() fail: createNewFile() fail: " + file.getAbsolutePath());
                    return false;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }

        if (!file.isFile()) {
            Log.e(SELF_TAG, "setLogFile() fail: already has a directory with the same name: " + file.getAbsolutePath());
            return false;
        }

        // Opening FileWriter without append empties the file, so a newly selected log starts
        // blank. _logFile changes only after this step succeeds.
        try {
            writer = new FileWriter(file);
            writer.write("");
            writer.flush();
        } catch (IOException e) {
            Log.e(SELF_TAG, "setLogFile() fail: failed to clear file content: " + e.getMessage());
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(SELF_TAG, e.getMessage());
                }
            }
        }

        _logFile = file;
        return true;
    }

    @Nullable
    public static File getLogFile() {
        return _logFile;
    }

    public static void d(@Nullable String tag, @Nullable String msg) {
        if (_level > LEVEL_DEBUG) {
            return;
        }

        final String safetag = (tag != null) ? tag : "";
        final String safemsg = _appendCallerInfo((msg != null) ? msg : "");

        Log.d(safetag, safemsg);

        _logToFile(LEVEL_DEBUG, safetag, safemsg);
    }

    public static void i(@Nullable String tag, @Nullable String msg) {
        if (_level > LEVEL_INFO) {
            return;
        }

        final String safetag = (tag != null) ? tag : "";
        final String safemsg = _appendCallerInfo((msg != null) ? msg : "");

        Log.i(safetag, safemsg);

        _logToFile(LEVEL_INFO, safetag, safemsg);
    }

    public static void n(@Nullable String tag, @Nullable String msg) {
        // n() uses the NOTIC level for filtering and for the file's level name, but it writes to
        // Android through Log.i.
        if (_level > LEVEL_NOTIC) {
            return;
        }

        final String safetag = (tag != null) ? tag : "";
        final String safemsg = _appendCallerInfo((msg != null) ? msg : "");

        Log.i(safetag, safemsg);

        _logToFile(LEVEL_NOTIC, safetag, safemsg);
    }

    public static void w(@Nullable String tag, @Nullable String msg) {
        if (_level > LEVEL_WARN) {
            return;
        }

        final String safetag = (tag != null) ? tag : "";
        final String safemsg = _appendCallerInfo((msg != null) ? msg : "");

        Log.w(safetag, safemsg);

        _logToFile(LEVEL_WARN, safetag, safemsg);
    }

    public static void e(@Nullable String tag, @Nullable String msg) {
        if (_level > LEVEL_ERROR) {
            return;
        }

        final String safetag = (tag != null) ? tag : "";
        final String safemsg = _appendCallerInfo((msg != null) ? msg : "");

        Log.e(safetag, safemsg);

        _logToFile(LEVEL_ERROR, safetag, safemsg);
    }

    // util ---------------------------------------------------------------------------------------
    public static void _logToFile(int level, @NonNull String tag, @NonNull String msg) {
        FileWriter writer = null;

        // Repeats the level test, so direct calls to this method are filtered as well.
        if (level < _level) {
            return;
        }
        // The file is checked on every call, so file logging stops quietly if the file is deleted
        // or becomes read-only. Write errors are printed, not thrown.
        if (_logFile == null || !_logFile.exists() || !_logFile.isFile() || !_logFile.canWrite()) {
            return;
        }

        // Each line is the timestamp, the level name, "/", the tag, ": " and the message. The
        // writer is reopened in append mode for every line.
        String msgFile = String.format("%s %s/%s: %s",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())),
                _levelName(level), tag, msg);

        try {
            writer = new FileWriter(_logFile, true);
            writer.write(msgFile);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    public static String _levelName(int level) {
        // Names are padded to five characters so that columns line up in the file. Any level above
        // ERROR maps to ERROR, and any unmatched lower level maps to DEBUG.
        if (level >= LEVEL_ERROR) {
            return "ERROR";
        }
        if (level == LEVEL_WARN) {
            return " WARN";
        }
        if (level == LEVEL_NOTIC) {
            return " NOTI";
        }
        if (level == LEVEL_INFO) {
            return " INFO";
        }
        return "DEBUG";
    }

    public static String _appendCallerInfo(@NonNull String msg) {
        long tid = Thread.currentThread().getId();
        // Frame 0 is this method and frame 1 is the d/i/n/w/e wrapper, so frame 2 is the code that
        // called the logger. The result looks like "[tid:7] msg (Foo.java:42)". Called from
        // anywhere else, this method reports a different frame.
        StackTraceElement[] elements = (new Throwable()).getStackTrace();
        if (elements.length > 2) {
            String fileName = elements[2].getFileName();
            int line = elements[2].getLineNumber();
            return String.format("[tid:%d] %s (%s:%d)", tid, msg, fileName, line);
        }
        return String.format("[tid:%d] %s", tid, msg);
    }
}
