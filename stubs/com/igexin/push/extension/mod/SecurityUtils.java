package com.igexin.push.extension.mod;

/**
 * Stand-in for the push client's native security module (a device library, not served by any registry).
 * It reports itself not loaded, so the callers take their fallback path; no operation returns a result.
 */
public final class SecurityUtils {
    public static final boolean loadSuccess = false;
    public static final String errorMsg = "native security module not loaded";

    private SecurityUtils() {
    }

    public static byte[] a() {
        return null;
    }

    public static byte[] b(byte[] key, byte[] data, byte[] extra) {
        return null;
    }

    public static byte[] c(byte[] key, byte[] data, byte[] extra) {
        return null;
    }

    public static byte[] d(byte[] key) {
        return null;
    }

    public static byte[] e() {
        return null;
    }

    public static byte[] f(byte[] key, byte[] data, byte[] extra) {
        return null;
    }

    public static byte[] g(byte[] key, byte[] data, byte[] extra) {
        return null;
    }

    public static byte[] h(byte[] key) {
        return null;
    }

    public static byte[] i(byte[] data) {
        return null;
    }

    public static byte[] j() {
        return null;
    }

    public static byte[] k() {
        return null;
    }

    public static byte[] l(byte[] data, byte[] extra) {
        return null;
    }

    public static byte[] m(byte[] data, byte[] extra) {
        return null;
    }
}
