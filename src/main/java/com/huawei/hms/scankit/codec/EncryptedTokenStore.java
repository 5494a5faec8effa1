/*
 * Keeps one token in memory and in app preferences, encrypted under the key alias from
 * KeyProvider. getToken loads and decrypts it on demand, and setToken writes it straight through;
 * both hold the same lock.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

/**
 * Token storage.
 */
public class EncryptedTokenStore {
    public static EncryptedTokenStore instance = new EncryptedTokenStore();
    /**
     * Cached plain token; while it is null or empty, getToken reads storage again.
     */
    public String token;
    public final Object lock = new Object();

    private String loadToken() {
        // Read and decrypt the stored token.
        String keyAlias = KeyProvider.getInstance().getKeyAlias();
        String encryptedToken = PreferenceHelper.getString(AppContext.getContext(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), "");
        return CryptoFactory.getInstance().getCipher(CryptoFactory.Mode.DEFAULT).decrypt(keyAlias, encryptedToken);
    }

    private void saveToken() {
        // Encrypt and store the token.
        String keyAlias = KeyProvider.getInstance().getKeyAlias();
        String encryptedToken = CryptoFactory.getInstance().getCipher(CryptoFactory.Mode.DEFAULT).encrypt(keyAlias, token);
        PreferenceHelper.putString(AppContext.getContext(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), encryptedToken);
    }

    public String getToken() {
        synchronized (lock) {
            if (TextUtils.isEmpty(token)) {
                // If the decrypted value is empty the cache stays empty, so the next call decrypts
                // again.
                token = loadToken();
            }
            return token;
        }
    }

    public void setToken(String newToken) {
        synchronized (lock) {
            this.token = newToken;
            // Saving inside the lock keeps two callers from leaving the cached and stored copies
            // out of step.
            saveToken();
        }
    }
}
