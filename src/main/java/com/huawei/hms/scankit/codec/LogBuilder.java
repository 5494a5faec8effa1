/*
 * of and newBuilder start identical builders; append chains parts by their string form and
 * toString returns the text so far.
 */
package com.huawei.hms.scankit.codec;

/**
 * Builds a log message from parts.
 */
public final class LogBuilder {
    private final StringBuilder builder;

    private LogBuilder(String start) {
        // A null start gives empty text, since StringBuilder rejects a null string.
        builder = new StringBuilder(start == null ? "" : start);
    }

    public static LogBuilder of(String start) {
        return new LogBuilder(start);
    }

    public static LogBuilder newBuilder(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
