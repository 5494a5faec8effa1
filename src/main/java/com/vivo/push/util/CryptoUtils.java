package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.crypto.SessionCipherHolder;

/** Encrypts a payload for the push service with the app's cipher (see {@link SessionCipherHolder#getCipher()}). */
public final class CryptoUtils {
    private static volatile CryptoUtils instance;
    private final Context context;

    private CryptoUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CryptoUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CryptoUtils.class) {
                if (instance == null) instance = new CryptoUtils(context);
            }
        }
        return instance;
    }

    /** Base64 of the cipher text, or null on failure. */
    public String encrypt(String plain) {
        try {
            return CodecUtils.encode(SessionCipherHolder.getInstance(context).getCipher().encrypt(plain));
        } catch (Exception e) {
            PushLogger.error("CryptoUtils", e);
            return null;
        }
    }
}
