/*
 * Wraps one private preferences file so that lookup code reads and writes strings by key; writes
 * are queued, not written at once.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Preferences-backed store of the lookup: cached service json, expiry times and requested services. */
public class GrsLocalCache {
    private final SharedPreferences prefs;

    public GrsLocalCache(Context context, String fileName) {
        // Each file name is its own store, so two instances with the same name share their data.
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Uses apply, so the new value is in memory at once and written to disk later.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
