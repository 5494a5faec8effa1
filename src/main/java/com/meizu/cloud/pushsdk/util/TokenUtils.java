package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Opens a message's rule parameter with the package token: Base64, then XOR with the token's bytes. */
public class TokenUtils {
    public static String decode(String token, String value) {
        if (token == null || token.isEmpty() || value == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            byte[] key = token.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= key[i % key.length];
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
