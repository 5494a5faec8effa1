package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class HMSLogger {

    public static final LogSink sink = new LogPrinter();

    public int level = Log.INFO;

    public String tag;

    // 8 is the stack trace index used to find the calling file and line
    public final LogEntry buildEntry(final int i, final String str, final String str2, Throwable th) {
        LogEntry logEntry = new LogEntry(8, this.tag, i, str);
        logEntry.append(str2);
        logEntry.appendThrowable(th);
        return logEntry;
    }

    public void init(Context context, int i, String str) {
        this.level = i;
        this.tag = str;
        sink.init(context, StringDecoder._se_v1("").intern());
    }

    public boolean isLoggable(int i) {
        return i >= this.level;
    }

    public void log(final int i, final String str, final String str2) {
        if (isLoggable(i)) {
            LogEntry buildEntry = buildEntry(i, str, str2, (Throwable) null);
            sink.println(buildEntry.getHeader() + buildEntry.getBody(), i, str, str2);
        }
    }

    // Logs at info level without checking the configured level
    public void logInfo(final String str, final String str2) {
        LogEntry buildEntry = buildEntry(Log.INFO, str, str2, (Throwable) null);
        sink.println(buildEntry.getHeader() + "\n" + buildEntry.getBody(), Log.INFO, str, str2);
    }

    public void logThrowable(final int i, final String str, final String str2, Throwable th) {
        if (isLoggable(i)) {
            LogEntry buildEntry = buildEntry(i, str, str2, th);
            sink.println(buildEntry.getHeader() + buildEntry.getBody(), i, str, str2 + "\n" + Log.getStackTraceString(th));
        }
    }
}
