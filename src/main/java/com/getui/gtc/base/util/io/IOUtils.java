/*
 * Small I/O helpers: closing without exceptions and Base64 encoding.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Does nothing for null; any exception from close is dropped.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Base64 with the given android.util.Base64 flags. */
    public static byte[] encode(byte[] data, int flags) {
        // Returns the encoded ASCII bytes, not a String; flags such as Base64.NO_WRAP control line
        // breaks.
        return Base64.encode(data, flags);
    }
}
