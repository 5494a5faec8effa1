package com.meizu.cloud.pushsdk.logging;

import android.util.Base64;

/** Encodes one log line for the file: bytes XOR-ed with the key (if any), then Base64 on one line. */
class LogEncoder {
    private final byte[] key;

    LogEncoder(String key) {
        this.key = key == null ? new byte[0] : key.getBytes();
    }

    String encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    String decode(String encoded) {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        for (int i = 0; i < data.length && key.length > 0; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return new String(data);
    }
}
