package com.getui.gtc.util.crypto;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;

/** Hashing and the encryption of the stored client id (keyed by the app's package). */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String hash(String text) {
        try {
            return CryptTools.digestToHexString("MD5", text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 128-bit AES key from a name. */
    public static byte[] deriveKey(String name) {
        try {
            return CryptTools.digest("MD5", name.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        return CipherUtils.encrypt(data, deriveKey(GtcProvider.context().getPackageName()));
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return CipherUtils.decrypt(data, deriveKey(GtcProvider.context().getPackageName()));
    }
}
