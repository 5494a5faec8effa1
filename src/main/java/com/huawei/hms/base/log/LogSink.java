package com.huawei.hms.base.log;

import android.content.Context;

/** A destination for formatted log lines (logcat, file, ...). */
public interface LogSink {
    void init(Context context, String str);

    void println(String str, int i, String str2, String str3);
}
