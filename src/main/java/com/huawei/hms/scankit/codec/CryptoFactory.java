package com.huawei.hms.scankit.codec;

import java.security.SecureRandom;

/**
 * Hands out the ciphers, random keys and hashes of the upload path.
 */
public final class CryptoFactory {
    private static final CryptoFactory INSTANCE = new CryptoFactory();

    /** The symmetric cipher (records, upload body). */
    public enum Mode {
        DEFAULT
    }

    /** KEY: a random session key; CIPHER: the public-key cipher. */
    public enum Algorithm {
        KEY, CIPHER
    }

    public static final class CryptoConfig {
        public static final int RANDOM_LENGTH = 16;

        public static Mode config = Mode.DEFAULT;

        private CryptoConfig() {
        }
    }

    public static CryptoFactory getInstance() {
        return INSTANCE;
    }

    public Encryptor getCipher(Mode mode) {
        return new CipherEncryptor();
    }

    public Encryptor getCipher(Algorithm algorithm) {
        return algorithm == Algorithm.CIPHER ? new PublicKeyEncryptor() : new CipherEncryptor();
    }

    public Encryptor createCipher(Mode mode) {
        return getCipher(mode);
    }

    /** A random key in hex of RANDOM_LENGTH bytes. */
    public String generateKey(Algorithm algorithm) {
        return generateRandom(CryptoConfig.RANDOM_LENGTH);
    }

    /** length random bytes in hex. */
    public String generateRandom(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return EncodingUtils.encodeHex(bytes);
    }

    public byte[] decodeBytes(String hex) {
        return EncodingUtils.decodeHex(hex);
    }

    public String deriveKey(char[] password, byte[] salt) {
        return HashUtils.deriveKey(password, salt);
    }

    public String sha256(String text) {
        return HashUtils.hash(text);
    }

    public String encrypt(String text) {
        return HashUtils.hash(text);
    }
}
