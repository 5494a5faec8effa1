package com.huawei.hms.base.log;

import android.content.Context;

/** A destination for formatted log lines (logcat, file, ...). */
public interface LogSink {
    void init(Context context, String name);

    void println(String formatted, int level, String tag, String message);
}
