/*
 * Writes each record to Android logcat under a prefixed tag, then forwards it to an optional next
 * sink in a chain; the next sink also receives init calls.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class LogPrinter implements LogSink {

    public LogSink next;

    @Override
    public void init(Context context, String name) {
        if (this.next != null) {
            this.next.init(context, name);
        }
    }

    @Override
    public void println(String formatted, int level, String tag, String message) {
        // Logcat receives only the raw message, while the formatted text is used only by the next
        // sink.
        Log.println(level, StringDecoder._se_v1("").intern() + tag, message);
        if (this.next != null) {
            this.next.println(formatted, level, tag, message);
        }
    }
}
