/*
 * Wraps android.util.Log. enable() writes one info line, then turns logging on at a minimum level.
 * log() folds the caller's tag into the message and writes it under a fixed tag, and print() picks
 * the Log method. Only isLoggable() reads enabled and level; log() and print() write whatever they
 * are given.
 */
package com.huawei.hms.scankit.codec;

import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class DebugLog {

    public boolean enabled = false;

    public int level = Log.INFO;

    public static String getTag() {
        return LogBuilder.newBuilder(StringDecoder._se_v1("").intern()).append(DebugTag.debugTag()).toString();
    }

    public void enable(int level) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append('\n');
        logBuilder.append(StringDecoder._se_v1("").intern()).append(getTag()).append("")
                .append(StringDecoder._se_v1("").intern());
        Log.i(StringDecoder._se_v1("").intern(), logBuilder.toString());
        this.level = level;
        this.enabled = true;
    }

    public void log(int level, String tag, String message) {
        message = tag + StringDecoder._se_v1("").intern() + message;
        print(level, StringDecoder._se_v1("").intern(), message);
    }

    /**
     * DEBUG, WARN and ERROR each map to their own call; every other level, including VERBOSE and
     * ASSERT, goes to Log.i.
     */
    public void print(int level, String tag, String message) {
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.i(tag, message);
        }
    }

    public boolean isLoggable(int level) {
        // Before any enable() call this is always false. After enable(Log.INFO), WARN (5) passes
        // and DEBUG (3) does not.
        return enabled && level >= this.level;
    }
}
