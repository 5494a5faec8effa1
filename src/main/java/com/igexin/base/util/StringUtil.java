/*
 * Hex and MD5 helpers. getMD5 delegates to ByteCodec's MD5 encoder, while the two hex methods
 * convert between bytes and lower-case hex text.
 */
package com.igexin.base.util;

import com.igexin.base.codec.ByteCodec;

public final class StringUtil {

    private StringUtil() {
    }

    public static String getMD5(String text) {
        return ByteCodec.encode(text);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask turns byte -1 into 255, which prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // Odd-length text gives null, and a non-hex pair makes parseInt throw
        // NumberFormatException.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The pair "ff" parses to 255, which the cast stores as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
