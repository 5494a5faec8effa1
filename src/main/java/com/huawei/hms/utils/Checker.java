/*
 * Null checks that return their argument, so they can wrap an assignment. checkNonNull throws
 * NullPointerException and assertNonNull throws IllegalStateException, each with the given
 * message.
 */
package com.huawei.hms.utils;

/** Argument checks. */
public final class Checker {
    private Checker() {
    }

    public static <T> T checkNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static <T> T assertNonNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalStateException(message);
        }
        return obj;
    }
}
