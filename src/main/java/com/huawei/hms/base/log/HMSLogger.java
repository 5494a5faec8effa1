/*
 * Builds log entries stamped with the caller's location and hands them to one shared sink,
 * filtering by a per-instance minimum priority. init sets the level and tag and initialises the
 * sink. log, logInfo and logThrowable each build an entry and pass the sink both the entry's
 * formatted text and the raw message.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class HMSLogger {

    /**
     * Static, so every logger instance writes through the same sink, and each init call
     * re-initialises it.
     */
    public static final LogSink sink = new LogPrinter();

    public int level = Log.INFO;

    public String tag;

    // 8 is the stack trace index used to find the calling file and line
    public final LogEntry buildEntry(final int level, final String subTag, final String message, Throwable th) {
        LogEntry logEntry = new LogEntry(8, this.tag, level, subTag);
        logEntry.append(message);
        logEntry.appendThrowable(th);
        return logEntry;
    }

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        sink.init(context, StringDecoder._se_v1("").intern());
    }

    /**
     * Compares Android priorities as numbers: with level INFO (4), a DEBUG (3) call is dropped and
     * a WARN (5) call passes.
     */
    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public void log(final int level, final String tag, final String message) {
        if (isLoggable(level)) {
            LogEntry entry = buildEntry(level, tag, message, null);
            sink.println(entry.getHeader() + entry.getBody(), level, tag, message);
        }
    }

    // Logs at info level without checking the configured level
    public void logInfo(final String tag, final String message) {
        LogEntry entry = buildEntry(Log.INFO, tag, message, null);
        sink.println(entry.getHeader() + "\n" + entry.getBody(), Log.INFO, tag, message);
    }

    public void logThrowable(final int level, final String tag, final String message, Throwable th) {
        if (isLoggable(level)) {
            LogEntry entry = buildEntry(level, tag, message, th);
            sink.println(entry.getHeader() + entry.getBody(), level, tag, message + "\n" + Log.getStackTraceString(th));
        }
    }
}
