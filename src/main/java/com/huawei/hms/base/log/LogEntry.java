/*
 * Holds one log record. The constructor stamps the time, thread id, process id and the caller's
 * file and line, taken from a fixed depth of the current stack. Callers then append message text,
 * and getHeader, getBody or toString render the record as a bracketed header followed by the
 * message.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogEntry {

    public final StringBuilder message = new StringBuilder();

    // index into the current thread's stack trace that identifies the caller
    public int stackDepth;

    public String tag;

    public String subTag = StringDecoder._se_v1("").intern();

    public String fileName;

    public int lineNumber;

    public long timestamp = 0;

    public long threadId = 0;

    public int pid;

    public int level;

    public LogEntry(final int stackDepth, final String tag, final int level, final String subTag) {
        this.stackDepth = stackDepth;
        this.tag = tag;
        this.level = level;
        // A null subTag keeps the default value rather than storing null.
        if (subTag != null) {
            this.subTag = subTag;
        }
        captureCallerInfo();
    }

    public final LogEntry captureCallerInfo() {
        this.timestamp = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.threadId = currentThread.getId();
        this.pid = android.os.Process.myPid();
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        // If the stack is shallower than stackDepth, fileName stays null and lineNumber stays 0,
        // so the header shows null:0.
        if (stackTrace.length > this.stackDepth) {
            StackTraceElement stackTraceElement = stackTrace[this.stackDepth];
            this.fileName = stackTraceElement.getFileName();
            this.lineNumber = stackTraceElement.getLineNumber();
        }
        return this;
    }

    public final StringBuilder formatHeader(StringBuilder sb) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        sb.append('[');
        sb.append(simpleDateFormat.format(Long.valueOf(this.timestamp)));
        String intern = levelName(this.level);
        // The header layout is [time LEVEL/subTag/tag pid:threadId file:line].
        sb.append(' ').append(intern).append('/').append(this.subTag).append('/').append(this.tag);
        sb.append(' ').append(this.pid).append(':').append(this.threadId);
        sb.append(' ').append(this.fileName).append(':').append(this.lineNumber);
        sb.append(']');
        return sb;
    }

    public static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return StringDecoder._se_v1("").intern();
            case Log.INFO:
                return StringDecoder._se_v1("").intern();
            case Log.WARN:
                return StringDecoder._se_v1("").intern();
            case Log.ERROR:
                return StringDecoder._se_v1("").intern();
            // Priorities without a fixed name, such as VERBOSE (2), are printed as their number.
            default:
                return String.valueOf(level);
        }
    }

    public <T> LogEntry append(T t) {
        this.message.append(t);
        return this;
    }

    public String getBody() {
        StringBuilder sb = new StringBuilder();
        appendBody(sb);
        return sb.toString();
    }

    public String getHeader() {
        StringBuilder sb = new StringBuilder();
        formatHeader(sb);
        return sb.toString();
    }

    public final StringBuilder appendBody(StringBuilder sb) {
        // The leading space separates the message from the header's closing bracket, since callers
        // concatenate the header and body directly.
        sb.append(' ').append(this.message.toString());
        return sb;
    }

    public LogEntry appendThrowable(Throwable th) {
        // Log.getStackTraceString returns an empty string for null, so a null throwable still adds
        // a trailing newline to the message.
        append(Character.valueOf('\n')).append(Log.getStackTraceString(th));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        formatHeader(sb);
        appendBody(sb);
        return sb.toString();
    }
}
