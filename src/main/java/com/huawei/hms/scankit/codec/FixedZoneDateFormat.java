/*
 * A SimpleDateFormat for the given pattern whose time zone is fixed to one named zone, keeping a
 * reference to the AppInfoCollector that created it.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class FixedZoneDateFormat extends SimpleDateFormat {
    final AppInfoCollector owner;

    FixedZoneDateFormat(AppInfoCollector report, String pattern) {
        super(pattern);
        this.owner = report;
        // 设置固定时区
        setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
