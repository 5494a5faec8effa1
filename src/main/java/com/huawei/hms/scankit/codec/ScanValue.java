package com.huawei.hms.scankit.codec;

/**
 * One typed value of the scan attributes (organizer, summary or address).
 */
public class ScanValue {
    public enum Type {
        NONE, ORGANIZER, SUMMARY, ADDRESS
    }

    private final Type type;

    private final String value;

    public ScanValue(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
