/*
 * Closes resources without ever throwing.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Null is ignored, and any exception from close is swallowed, leaving the caller no failure
     * signal.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
