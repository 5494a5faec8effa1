/*
 * Single-value enum that logs with a tag given by the caller: log writes at info, warn at warning
 * and error at error, each optionally with a throwable.
 */
package com.huawei.appgallery.serviceverifykit.cert.log;

import android.util.Log;

public enum Logger {
    INSTANCE;

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
