/*
 * Date formatter for a caller-given pattern that keeps a reference to its owning AppInfoCollector.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class Ic extends SimpleDateFormat {
     final AppInfoCollector owner;

    Ic(AppInfoCollector owner, String pattern) {
        super(pattern);
        this.owner = owner;
        // Replaces the default time zone, so every later format and parse call uses this zone.
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
