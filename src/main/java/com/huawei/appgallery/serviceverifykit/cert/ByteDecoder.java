package com.huawei.appgallery.serviceverifykit.cert;

import android.util.Base64;

public final class ByteDecoder {
    private ByteDecoder() {
    }

    // Base64 text to bytes; null when it isn't Base64.
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
