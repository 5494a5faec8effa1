/*
 * Keeps one 16-byte key per install in private shared preferences and uses it through CipherUtils
 * for everything gtc encrypts locally. getInstance builds the single instance lazily, and that
 * first construction needs GtcProvider's context to be set already.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypto.CipherUtils;

import java.security.SecureRandom;

/** Encrypts what gtc keeps on the device (AES-CBC, random IV in front) with a key made once per install. */
public final class SecureCryptTools {
    private static volatile SecureCryptTools instance;
    private final byte[] key;

    private SecureCryptTools() {
        // GtcProvider.context() must be non-null here, so the first getInstance call must come
        // after the provider has started.
        SharedPreferences sp = GtcProvider.context().getSharedPreferences("gtc_secure", Context.MODE_PRIVATE);
        String stored = sp.getString("key", null);
        byte[] raw;
        // On first run a random key is drawn and stored as Base64 without line breaks; apply()
        // writes it asynchronously, and later runs decode that same value.
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            sp.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = raw;
    }

    /**
     * Double-checked locking on the volatile field lets only one thread construct the instance, so
     * concurrent first calls in one process generate only one key.
     */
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
        return CipherUtils.encrypt(data, key);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return CipherUtils.decrypt(data, key);
    }
}
