package com.huawei.hms.scankit.codec;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Fills an event time from an iCalendar DATE or DATE-TIME value: "yyyyMMdd", "yyyyMMdd'T'HHmmss" with an optional
 * trailing 'Z' for UTC (RFC 5545 3.3.4/3.3.5). Separators '-' and ':' are tolerated. A value that fits neither
 * form leaves the time as it was, apart from its original text.
 */
final class EventTimeFiller {
    private EventTimeFiller() {
    }

    static void apply(String value, HmsScan.EventTime time) {
        if (value == null || time == null) {
            return;
        }
        String v = value.trim();
        time.originalValue = v;
        boolean utc = v.endsWith("Z") || v.endsWith("z");
        String s = v.replace("-", "").replace(":", "");
        if (utc) {
            s = s.substring(0, s.length() - 1);
        }
        String date = s;
        String clock = null;
        int t = s.indexOf('T');
        if (t < 0) {
            t = s.indexOf('t');
        }
        if (t >= 0) {
            date = s.substring(0, t);
            clock = s.substring(t + 1);
        }
        if (date.length() != 8 || !isDigits(date) || (clock != null && (clock.length() < 4 || !isDigits(clock)))) {
            return;
        }
        time.year = Integer.parseInt(date.substring(0, 4));
        time.month = Integer.parseInt(date.substring(4, 6));
        time.day = Integer.parseInt(date.substring(6, 8));
        if (clock != null) {
            time.hours = Integer.parseInt(clock.substring(0, 2));
            time.minutes = Integer.parseInt(clock.substring(2, 4));
            time.seconds = clock.length() >= 6 ? Integer.parseInt(clock.substring(4, 6)) : 0;
        }
        time.isUTCTime = utc;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return !s.isEmpty();
    }
}
