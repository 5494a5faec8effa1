/*
 * Thin wrappers over the JCA: each method looks up its algorithm or transformation by name, does a
 * single operation, and lets lookup or crypto exceptions reach the caller. Keys from wrapperKey,
 * generateKey or parsePublicKey feed the encrypt and decrypt methods.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** JCA helpers, each named by its algorithm or transformation. */
public final class CryptTools {
    private CryptTools() {
    }

    /**
     * Wraps the raw bytes as a key without checking their length; a wrong length only shows up
     * when a Cipher is initialised with it.
     */
    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(size);
        return generator.generateKey();
    }

    /**
     * Expects Base64, decoded with default flags, of an X.509 public-key encoding; malformed input
     * throws from decode or from generatePublic.
     */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest gives 64
     * characters; the mask turns byte -1 into 255, which prints as "ff".
     */
    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Creates a new Cipher on every call, so calls share no cipher state; the IV has to match the
     * transformation's block size, which is 16 bytes for AES.
     */
    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    /**
     * Public-key encryption without an IV; data longer than the key and padding allow throws from
     * doFinal.
     */
    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
