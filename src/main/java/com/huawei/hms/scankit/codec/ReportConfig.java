/*
 * Holds the shared DebugLog of the report path: init enables it at INFO, and setReportLevel at any
 * given level.
 */
package com.huawei.hms.scankit.codec;

import android.util.Log;

/**
 * Log level of the report path.
 */
public final class ReportConfig {
    public static final DebugLog LOG = new DebugLog();

    private ReportConfig() {
    }

    public static void setReportLevel(int level) {
        LOG.enable(level);
    }

    public static void init() {
        LOG.enable(Log.INFO);
    }
}
