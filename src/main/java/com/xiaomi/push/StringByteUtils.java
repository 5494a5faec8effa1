/*
 * Converts between strings and bytes, always with UTF-8, so results do not depend on the device's
 * default charset.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** UTF-8 conversion between strings and bytes. */
public final class StringByteUtils {

    private StringByteUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
