/*
 * Keeps an asset file's text, a generated key and that text encrypted with the key in one
 * process-wide instance. refresh loads and encrypts the asset on first use, which it detects by a
 * zero timestamp. After that it only replaces the key and ciphertext once they pass the age limit.
 * getKey and getValue return null until a refresh has stored them.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class ConfigCache {
    public static ConfigCache instance = new ConfigCache();
    public CacheEntry store = new CacheEntry();

    /**
     * The setters write through ConfigCache.getStore of the enclosing instance, which returns the
     * store field. So they update the same entry the getters read.
     */
    class CacheEntry {
        public String content;
        public String key;
        public String value;
        public long timestamp = 0;

        public CacheEntry() {
        }

        public void setTimestamp(long j) {
            ConfigCache.getStore(ConfigCache.this).timestamp = j;
        }

        public void setContent(String content) {
            ConfigCache.getStore(ConfigCache.this).content = content;
        }

        public void setKey(String key) {
            ConfigCache.getStore(ConfigCache.this).key = key;
        }

        public void setValue(String value) {
            ConfigCache.getStore(ConfigCache.this).value = value;
        }
    }

    public static CacheEntry getStore(ConfigCache configCache) {
        return configCache.store;
    }

    /**
     * Returns the whole asset as a string, or null on IOException. The stream is closed in finally
     * whether or not reading succeeded.
     */
    private String readAssetFile() {
        InputStream inputStream = null;
        try {
            AssetManager assets = AppContext.getContext().getResources().getAssets();
            inputStream = assets.open(StringDecoder.decode("").intern());
            return IoUtils.readString(inputStream);
        } catch (IOException e) {
            Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public void refresh() {
        long timestamp = getTimestamp();
        // A zero timestamp means nothing has been loaded yet.
        if (timestamp == 0) {
            long currentTimeMillis = System.currentTimeMillis();
            String readAssetFile = readAssetFile();
            if (!TextUtils.isEmpty(readAssetFile)) {
                String newKey = CryptoFactory.getInstance().generateKey(CryptoFactory.Algorithm.KEY);
                String newValue = CryptoFactory.getInstance().getCipher(CryptoFactory.Algorithm.CIPHER).encrypt(readAssetFile, newKey);
                this.store.setContent(readAssetFile);
                this.store.setTimestamp(currentTimeMillis);
                this.store.setKey(newKey);
                this.store.setValue(newValue);
                return;
            }
            // An empty or missing asset leaves the timestamp at 0, so the next refresh tries the
            // asset again.
            Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        // regenerate key and value once they are older than 12 hours
        if (currentTimeMillis2 - timestamp > 43200000) {
            // The content kept from the first load is reused. The asset is not reread, only
            // encrypted again under a new key, and the content field stays unchanged.
            String str = this.store.content;
            String newKey = CryptoFactory.getInstance().generateKey(CryptoFactory.Algorithm.KEY);
            String newValue = CryptoFactory.getInstance().getCipher(CryptoFactory.Algorithm.CIPHER).encrypt(str, newKey);
            this.store.setTimestamp(currentTimeMillis2);
            this.store.setKey(newKey);
            this.store.setValue(newValue);
        }
    }

    public String getKey() {
        return this.store.key;
    }

    public String getValue() {
        return this.store.value;
    }

    public long getTimestamp() {
        return this.store.timestamp;
    }
}
