/*
 * Turns each byte into two hex digits, high nibble first, in upper or lower case.
 */
package com.huawei.appgallery.serviceverifykit.cert;

public final class HexUtil {
    private HexUtil() {
    }

    public static String toHexString(byte[] bytes, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF after the shift drops the sign bits, so byte -1 gives "ff".
            sb.append(digits.charAt((b >> 4) & 0xF)).append(digits.charAt(b & 0xF));
        }
        return sb.toString();
    }
}
