package com.igexin.base.core.crypto;

/** Masks bytes with a text key (XOR, the key repeated); the same call unmasks them. */
public final class StringCrypto {

    private StringCrypto() {
    }

    public static byte[] obfuscateXor(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        if (key == null || key.isEmpty()) {
            return data.clone();
        }
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    public static byte[] deobfuscateXor(byte[] data, String key) {
        return obfuscateXor(data, key);
    }
}
