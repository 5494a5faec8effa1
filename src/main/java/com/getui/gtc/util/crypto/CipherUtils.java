/*
 * Encrypts with AES-CBC under a new random 16-byte IV for each call and puts that IV in the first
 * 16 bytes of the output. decrypt splits the IV off again and decrypts the rest.
 */
package com.getui.gtc.util.crypto;

import com.getui.gtc.base.crypt.CryptTools;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

/** AES-CBC with the IV in front of the cipher text. */
public final class CipherUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CipherUtils() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] enc = CryptTools.encrypt(TRANSFORMATION, CryptTools.wrapperKey("AES", key), new IvParameterSpec(iv), data);
        // copyOf sizes the array to hold the IV and the cipher text, and the cipher text is then
        // copied in after the IV. For example, 20 data bytes pad to 32, so the output is 48 bytes.
        byte[] out = Arrays.copyOf(iv, 16 + enc.length);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // The input must hold at least the 16-byte IV, or IvParameterSpec throws. The key must be
        // 16, 24 or 32 bytes long, as AES requires.
        return CryptTools.decrypt(TRANSFORMATION, CryptTools.wrapperKey("AES", key),
                new IvParameterSpec(data, 0, 16), Arrays.copyOfRange(data, 16, data.length));
    }
}
