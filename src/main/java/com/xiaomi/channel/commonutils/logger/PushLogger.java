/*
 * Static logger that writes every message under one fixed tag, at info, warn or error level, with
 * throwables logged together with their stack trace.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The area's logger: writes to the Android log. */
public final class PushLogger {

    private static final String TAG = "PushLogger";

    private PushLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logThrowable(Throwable throwable) {
        // The message is empty, so only the throwable and its stack trace appear.
        Log.e(TAG, "", throwable);
    }

    public static void logThrowable(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
