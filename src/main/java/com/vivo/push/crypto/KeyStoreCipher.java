/*
 * Obtains a symmetric secret key from a platform key store and caches it in an instance field. The
 * constructor loads the key store and then fetches the key. If the alias is already present, the
 * stored entry is read; otherwise a new key is generated, on API 23 and later with a spec that
 * allows encryption and decryption and a 256-bit size. Every failure is caught, printed and
 * logged, so callers see null or false instead of an exception.
 */
package com.vivo.push.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 封装KeysStore的操作
 */
public final class KeyStoreCipher implements KeyProvider {
    /**
     * Set by initKeyStore; hasKeyAlias calls initKeyStore again when this is still null.
     */
    private KeyStore keyStore;
    /**
     * Cached key; once it is non-null, getOrCreateSecretKey returns it without touching the key
     * store.
     */
    private SecretKey secretKey;

    /**
     * Order matters: the key store must be loaded before getOrCreateSecretKey asks whether the
     * alias exists. The returned key is dropped here, because the call is made to fill secretKey.
     */
    public KeyStoreCipher() {
        // 初始化KeyStore
        initKeyStore();
        // 尝试获取SecretKey缓存
        getOrCreateSecretKey();
    }

    /**
     * 初始化KeyStore
     */
    private void initKeyStore() {
        try {
            // If getInstance throws, keyStore keeps its old value, possibly null. If load throws,
            // keyStore is assigned but left unloaded.
            keyStore = KeyStore.getInstance(
                    StringDecoder._se_v1("").intern());
            // 加载默认的KeyStore
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 尝试获取SecretKey
     */
    private SecretKey getOrCreateSecretKey() {
        try {
            // 尝试获取缓存的SecretKey
            if (secretKey != null) {
                return secretKey;
            }

            SecretKey tempKey;
            // A failed alias check returns false, so an error there leads to generating a new key
            // rather than reading one.
            if (!hasKeyAlias()) {
                // 生成新的秘钥
                KeyGenerator keyGenerator = KeyGenerator
                        .getInstance(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                // Below API 23 no spec is applied, and the generator runs with its own default
                // initialisation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(
                            StringDecoder._se_v1("").intern(),
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(StringDecoder._se_v1("").intern())
                            .setEncryptionPaddings(StringDecoder._se_v1("").intern())
                            .setKeySize(256)
                            .build();
                    keyGenerator.init(parameterSpec);
                }

                tempKey = keyGenerator.generateKey();
            } else {
                tempKey = loadSecretKey();
            }

            // The key is cached only on success; an exception before this line leaves secretKey
            // null, so the next call tries again.
            secretKey = tempKey;

            // 返回
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        // 返回
        return null;
    }

    private boolean hasKeyAlias() {
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            // 是否包含
            return keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        // 返回
        return false;
    }

    /**
     * 在已生成的密钥中查找并取出密钥
     */
    private SecretKey loadSecretKey() {
        // Any failure returns null: a null key store, a missing alias that makes getEntry return
        // null, or an entry that is not a secret-key entry and so fails the cast.
        try {
            // 尝试获取
            return ((KeyStore.SecretKeyEntry) keyStore
                    .getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        // 返回
        return null;
    }
}
