/*
 * Date formatter for a caller-given pattern that records its AppInfoCollector and fixes its zone.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class Jc extends SimpleDateFormat {
     final AppInfoCollector owner;

    Jc(AppInfoCollector owner, String pattern) {
        super(pattern);
        this.owner = owner;
        // Runs after super(pattern), so the zone applies to all later format and parse calls.
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
