package com.huawei.hms.scankit.codec;

/**
 * The id settings of a report channel.
 */
public final class IdSettings {
    private IdSettings() {
    }

    /** The id the channel brings with it, if any. */
    public static String getPresetId(String tag, String type) {
        return CacheHelper.getKey(tag, type);
    }

    public static boolean isIdEnabled(String tag, String type) {
        return CacheHelper.isActive(tag, type);
    }
}
