package com.huawei.hms.scankit.codec;

/**
 * String comparison that accepts nulls.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
