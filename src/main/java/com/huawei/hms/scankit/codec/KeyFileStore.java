/*
 * Builds a key from random parts kept in files under the app's files directory. getKey checks a
 * timestamp in preferences. If the timestamp is missing or more than a year old, four new random
 * parts are generated and written to their files, and the timestamp is reset. Otherwise each part
 * is read back from its file. Three parts and a fixed fourth string are combined byte by byte with
 * XOR, and that result goes to CryptoFactory.deriveKey together with the remaining part decoded to
 * bytes.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.io.File;
import java.io.IOException;

public class KeyFileStore {
    /**
     * Read once when the object is built, so AppContext must be ready before construction.
     */
    public String cachePath = AppContext.getContext().getFilesDir().getPath();

    /**
     * A missing file is filled with a fresh random part so later loads return the same value, but
     * the key getKey derives then changes.
     */
    private String loadCachedValue(String name) {
        File filePath = new File(buildFilePath(name), StringDecoder._se_v1("").intern() + name);
        if (filePath.exists()) {
            return IoUtils.getString(filePath);
        }
        String v = CryptoFactory.getInstance().generateRandom(CryptoFactory.CryptoConfig.RANDOM_LENGTH);
        IoUtils.setString(filePath, v);
        return v;
    }

    private void storeCachedValue(String name, String v) {
        File filePath = new File(buildFilePath(name));
        File fileName = new File(buildFilePath(name), StringDecoder._se_v1("").intern() + name);
        String tag = StringDecoder._se_v1("").intern();
        // Creates the part's directory when absent, and ensureFile below decides whether the write
        // happens.
        if (!filePath.exists() && filePath.mkdirs()) {
            Logger.info(tag, StringDecoder._se_v1("").intern());
        }
        if (ensureFile(fileName)) {
            IoUtils.setString(fileName, v);
        } else {
            Logger.warn(tag, StringDecoder._se_v1("").intern());
        }
    }

    private boolean ensureFile(File f) {
        if (f.exists()) {
            return true;
        }

        try {
            return f.createNewFile();
        } catch (IOException unused) {
            Logger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * The output is as long as the shortest decoded input; e.g. lengths 16, 16, 16 and 12 give 12
     * chars. The bytes are sign-extended before the XOR, so a negative result is cast to a char
     * from 0xFF80 to 0xFFFF.
     */
    private char[] xorKeyParts(String kSource1, String kSource2, String kSource3, String kSource4) {
        byte[] s1 = CryptoFactory.getInstance().decodeBytes(kSource1);
        byte[] s2 = CryptoFactory.getInstance().decodeBytes(kSource2);
        byte[] s3 = CryptoFactory.getInstance().decodeBytes(kSource3);
        byte[] s4 = CryptoFactory.getInstance().decodeBytes(kSource4);
        int length = s1.length;
        if (length > s2.length) {
            length = s2.length;
        }

        if (length > s3.length) {
            length = s3.length;
        }

        if (length > s4.length) {
            length = s4.length;
        }

        char[] key = new char[length];
        for (int i = 0; i < length; ++i) {
            key[i] = (char) (s1[i] ^ s2[i] ^ s3[i] ^ s4[i]);
        }
        return key;
    }

    /**
     * The path is the cache directory plus a decoded template in which every occurrence of one
     * decoded substring is replaced by name.
     */
    private String buildFilePath(String name) {
        return cachePath + StringDecoder._se_v1("").intern().replace(StringDecoder._se_v1("").intern(), name);
    }

    /**
     * A missing timestamp, read as the default -1, counts as expired, so the first call generates
     * every part.
     */
    private boolean isKeyExpired() {

        String prefFile = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        long last = PreferenceHelper.getLong(AppContext.getContext(), prefFile, key, -1L);
        if (-1L == last) {
            Logger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
        // key parts are regenerated after one year (365 days in milliseconds)
        return System.currentTimeMillis() - last <= 31536000000L ? false : true;
    }

    public String getKey() {
        String k1;
        String k2;
        String k3;
        String k4;
        boolean expired = isKeyExpired();
        String keyName1 = StringDecoder._se_v1("").intern();
        String keyName2 = StringDecoder._se_v1("").intern();
        String keyName3 = StringDecoder._se_v1("").intern();
        String keyName4 = StringDecoder._se_v1("").intern();
        if (expired) {
            Logger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            k1 = CryptoFactory.getInstance().generateRandom(CryptoFactory.CryptoConfig.RANDOM_LENGTH);
            // Parts are stored crosswise, k1 under keyName4 and so on, and the else branch reads
            // them back in the same pairing, so both branches must change together.
            storeCachedValue(keyName4, k1);
            k2 = CryptoFactory.getInstance().generateRandom(CryptoFactory.CryptoConfig.RANDOM_LENGTH);
            storeCachedValue(keyName3, k2);
            k3 = CryptoFactory.getInstance().generateRandom(CryptoFactory.CryptoConfig.RANDOM_LENGTH);
            storeCachedValue(keyName2, k3);
            k4 = CryptoFactory.getInstance().generateRandom(CryptoFactory.CryptoConfig.RANDOM_LENGTH);
            storeCachedValue(keyName1, k4);

            // The timestamp is reset only here, so the year is counted from the last regeneration
            // and not from the last read.
            PreferenceHelper.putLong(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        } else {
            k1 = loadCachedValue(keyName4);
            k2 = loadCachedValue(keyName3);
            k3 = loadCachedValue(keyName2);
            k4 = loadCachedValue(keyName1);
        }

        // k4 stays out of the XOR and reaches deriveKey separately, as decoded bytes.
        char[] t = xorKeyParts(k1, k2, k3, StringDecoder._se_v1("").intern());
        byte[] t1 = CryptoFactory.getInstance().decodeBytes(k4);
        return CryptoFactory.getInstance().deriveKey(t, t1);
    }
}
