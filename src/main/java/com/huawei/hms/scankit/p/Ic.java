package com.huawei.hms.scankit.p;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class Ic extends SimpleDateFormat {
     final Kc a;

    Ic(Kc owner, String pattern) {
        super(pattern);
        this.a = owner;
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
