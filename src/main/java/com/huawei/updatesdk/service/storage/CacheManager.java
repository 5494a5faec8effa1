/*
 * Stores string values in one private preference file, and for each key a separate long under the
 * key plus TIME_SUFFIX, so a value and the time it was stored are read and written independently.
 * Each call fetches the preference file again through AppContextHolder's context.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;

// Values and the time they were stored, kept in the app's preferences.
public final class CacheManager {
    private static final String PREFS_NAME = "updatesdk_cache";
    private static final String TIME_SUFFIX = "_time";
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // AppContextHolder.setContext must run first, or getContext returns null and this throws
        // NullPointerException.
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        // A key never set reads as the empty string, not null.
        return prefs().getString(key, "");
    }

    public void setValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLastTime(String key) {
        // For key "foo" this reads "foo_time", and gives 0 when it was never set.
        return prefs().getLong(key + TIME_SUFFIX, 0L);
    }

    public void setLastTime(String key, long time) {
        prefs().edit().putLong(key + TIME_SUFFIX, time).apply();
    }
}
