package com.huawei.hms.scankit.codec;

/**
 * The key the stored records and token are encrypted with (made from the parts in {@link KeyFileStore}).
 */
public final class KeyProvider {
    private static final KeyProvider INSTANCE = new KeyProvider();

    private String keyAlias;

    public static KeyProvider getInstance() {
        return INSTANCE;
    }

    public synchronized String getKeyAlias() {
        if (keyAlias == null) {
            keyAlias = new KeyFileStore().getKey();
        }
        return keyAlias;
    }
}
