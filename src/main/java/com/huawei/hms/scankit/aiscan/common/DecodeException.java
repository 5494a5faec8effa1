package com.huawei.hms.scankit.aiscan.common;

/** Thrown by a reader when no barcode is found in the data (shared instance, no stack trace, as it is frequent). */
public class DecodeException extends Exception {
    private static final DecodeException INSTANCE = new DecodeException();

    static {
        INSTANCE.setStackTrace(new StackTraceElement[0]);
    }

    protected DecodeException() {
        super(null, null, false, false);
    }

    public static DecodeException getInstance() {
        return INSTANCE;
    }
}
