/*
 * An eagerly created singleton that hands every caller the same IdConfig, which is made once with
 * the holder and never replaced.
 */
package com.huawei.hms.scankit.codec;

/**
 * Holds the {@link IdConfig}.
 */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private final IdConfig config = new IdConfig();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public IdConfig getConfig() {
        return config;
    }
}
