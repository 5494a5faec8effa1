/*
 * Static wrappers over android.util.Log at four levels. Each one prefixes the caller's tag with
 * the same StringDecoder result, so every message from this class carries one common tag prefix.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class UpdateLog {
    public static void info(String tag, String msg) {
        Log.i(StringDecoder.decode("").intern() + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(StringDecoder.decode("").intern() + tag, msg);
    }

    /**
     * Passing the throwable makes Log append its stack trace after the message.
     */
    public static void error(String tag, String msg, Throwable e) {
        Log.e(StringDecoder.decode("").intern() + tag, msg, e);
    }

    public static void debug(String tag, String msg) {
        Log.d(StringDecoder.decode("").intern() + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(StringDecoder.decode("").intern() + tag, msg);
    }
}
