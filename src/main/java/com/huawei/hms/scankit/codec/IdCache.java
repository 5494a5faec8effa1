/*
 * Reads the Android id through ConfigHolder's shared instance on every call; this class holds
 * nothing itself.
 */
package com.huawei.hms.scankit.codec;

/**
 * The cached Android id.
 */
public final class IdCache {
    private IdCache() {
    }

    public static String getAndroidId() {
        return ConfigHolder.getInstance().getConfig().getAndroidId();
    }
}
