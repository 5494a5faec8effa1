/*
 * Forwards scan events to ReportManager and configures reporting through ReportBuilder, logging
 * each step via SafeLog. The shared instance is the entry point.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class ScanTracker {
    public static volatile ScanTracker instance = new ScanTracker();

    public void flush() {
        ReportManager.close();
    }

    /**
     * Logs eventType and the params map's toString, then passes the same arguments unchanged to
     * ReportManager.report.
     */
    public void report(int eventType, String eventName, LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(eventType);
        sb.append(StringDecoder.decode("").intern());
        sb.append(params);
        SafeLog.logInfo(StringDecoder.decode("").intern(), sb.toString());
        ReportManager.report(eventType, eventName, params);
    }

    public boolean start(Context context, List<String> list) {
        String intern = StringDecoder.decode("").intern();
        // Only the first list element is used, and it is passed as both option 1 and option 0. A
        // null context or a null or empty list logs an error and returns false without changing
        // the report settings.
        if (context == null || list == null || list.isEmpty()) {
            SafeLog.logError(intern, StringDecoder.decode("").intern());
            return false;
        }
        ReportConfig.setReportLevel(3);
        new ReportBuilder(context).setEnabled(false).setDebug(false).setOption(1, list.get(0)).setOption(0, list.get(0)).send();
        SafeLog.logInfo(intern, StringDecoder.decode("").intern());
        return true;
    }
}
