/*
 * Keeps one PayloadCipher per process behind a lazily created singleton. The cipher's AES key is
 * drawn from SecureRandom when the holder is first built and is kept only in memory. Data it
 * encrypts can therefore be decrypted only within this process, until the process exits.
 */
package com.vivo.push.crypto;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Holds the app's session cipher (AES key made once per process) used to encrypt extras for the push service. */
public final class SessionCipherHolder {
    private static volatile SessionCipherHolder instance;
    private final PayloadCipher cipher = new PayloadCipher();

    private SessionCipherHolder(Context context) {
    }

    public static SessionCipherHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionCipherHolder.class) {
                // Double-checked locking on a volatile field: only the first construction takes
                // effect, and later calls return the same holder and key.
                if (instance == null) instance = new SessionCipherHolder(context);
            }
        }
        return instance;
    }

    public PayloadCipher getCipher() {
        return cipher;
    }

    /** AES/CBC with a random key; the output is the IV followed by the cipher text. */
    public static final class PayloadCipher {
        private final byte[] key = new byte[16];

        PayloadCipher() {
            new SecureRandom().nextBytes(key);
        }

        public byte[] getKey() {
            // Returns a copy, so callers cannot change the key in use.
            return key.clone();
        }

        public byte[] encrypt(String plain) throws Exception {
            byte[] iv = new byte[16];
            // A fresh random 16-byte IV on each call makes equal texts encrypt to different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Null is treated as empty text. Example: a 5-byte UTF-8 text pads to one 16-byte
            // block, so with the IV prepended the result is 32 bytes.
            byte[] body = c.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        }

        public String decrypt(byte[] data) throws Exception {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Expects the layout encrypt produces, with the first 16 bytes as IV and the rest as
            // cipher text. Input shorter than 16 bytes throws while the IV is being read.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(c.doFinal(data, 16, data.length - 16), "UTF-8");
        }
    }
}
