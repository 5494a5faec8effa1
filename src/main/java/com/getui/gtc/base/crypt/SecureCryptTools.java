package com.getui.gtc.base.crypt;

import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** Encrypts what gtc keeps on the device (AES-CBC, random IV in front) with a key made once per install. */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static volatile SecureCryptTools instance;
    private final SecretKey key;

    private SecureCryptTools() {
        SharedPreferences sp = GtcProvider.context().getSharedPreferences("gtc_secure", 0);
        String stored = sp.getString("key", null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            sp.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = CryptTools.wrapperKey("AES", raw);
    }

    public static SecureCryptTools getInstance() {
        if (instance == null) {
            synchronized (SecureCryptTools.class) {
                if (instance == null) {
                    instance = new SecureCryptTools();
                }
            }
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] enc = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), data);
        byte[] out = Arrays.copyOf(iv, 16 + enc.length);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return CryptTools.decrypt(TRANSFORMATION, key, new IvParameterSpec(data, 0, 16), Arrays.copyOfRange(data, 16, data.length));
    }
}
