package com.huawei.hms.scankit.codec;

/**
 * Common form of the symmetric ({@link CipherEncryptor}) and public-key ({@link PublicKeyEncryptor}) ciphers.
 */
public interface Encryptor {
    default String encrypt(String key, byte[] data) {
        return encryptBytes(key, data);
    }

    default String encryptBytes(String key, byte[] data) {
        return encrypt(key, data);
    }

    default String encrypt(String key, String text) {
        return encryptString(key, text);
    }

    String encryptString(String key, String text);

    default String decrypt(String key, String data) {
        return "";
    }
}
