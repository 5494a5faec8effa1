/*
 * Converts byte arrays to and from Base64 (NO_WRAP, so no line breaks) and lower-case hex, and
 * makes random IVs. A null input yields "" or an empty array.
 */
package com.huawei.hms.scankit.codec;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Base64 and hex forms of byte arrays.
 */
public final class EncodingUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncodingUtils() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The high nibble is written first, and & 0xf strips sign extension. For example, byte
            // -1 (0xff) gives "ff" and 0x0a gives "0a".
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] decodeHex(String hex) {
        // An odd length, a null input, or any non-hex character (checked below) returns an empty
        // array, so an empty result looks the same as empty input.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            // Example: "a3" gives hi 10 and lo 3, which is 163, stored as byte -93.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** A fresh random 16-byte IV. */
    public static byte[] defaultIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }
}
