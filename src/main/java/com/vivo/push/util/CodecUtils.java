/*
 * Converts bytes to and from single-line Base64 text and checks SHA256withRSA signatures. Null
 * passes through the two codec methods as null.
 */
package com.vivo.push.util;

import android.util.Base64;

/** Base64 text for bytes (keys, cipher text). */
public final class CodecUtils {
    private CodecUtils() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }

    /** Checks an SHA256withRSA signature. */
    public static boolean verify(byte[] content, java.security.PublicKey key, byte[] signed) throws Exception {
        // Errors such as an unusable key surface as exceptions, while a signature that doesn't
        // match just returns false.
        java.security.Signature s = java.security.Signature.getInstance("SHA256withRSA");
        s.initVerify(key);
        s.update(content);
        return s.verify(signed);
    }
}
