package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public class LogPrinter implements LogSink {

    public LogSink next;

    @Override
    public void init(Context context, String str) {
        if (this.next != null) {
            this.next.init(context, str);
        }
    }

    @Override
    public void println(String str, int i, String str2, String str3) {
        Log.println(i, StringDecoder._se_v1("").intern() + str2, str3);
        if (this.next != null) {
            this.next.println(str, i, str2, str3);
        }
    }
}
