/*
 * encode and decode are thin calls into java.util.Base64.
 */
package com.huawei.hms.support.log.common;

/** Standard (RFC 4648) Base64 without line breaks. */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] bArr) {
        return java.util.Base64.getEncoder().encodeToString(bArr);
    }

    public static byte[] decode(String str) {
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks, and
        // does not reject them.
        return java.util.Base64.getMimeDecoder().decode(str);
    }
}
