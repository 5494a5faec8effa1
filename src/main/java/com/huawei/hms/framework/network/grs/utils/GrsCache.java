/*
 * Process-wide, thread-safe map from base URL to a cache entry. Each entry records when a result
 * was stored and how long it stays fresh, measured on the monotonic elapsed-realtime clock so that
 * wall-clock changes do not affect it.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GrsCache {
    private static Map<String, CacheEntry> entries = new ConcurrentHashMap<>(16);

    public static class CacheEntry {

        private long ttl;
        private long timestamp;

        public CacheEntry(long ttl, long timestamp) {
            this.ttl = ttl;
            this.timestamp = timestamp;
        }

        /**
         * Stays valid through the full ttl. For example, timestamp 1000 with ttl 500 is valid up
         * to elapsed time 1500 and invalid from 1501.
         */
        public boolean isValid() {
            return SystemClock.elapsedRealtime() - this.timestamp <= this.ttl;
        }
    }

    public static CacheEntry getEntry(String baseUrl) {
        String TAG = StringDecoder._se_v1("").intern();
        Logger.v(TAG, StringDecoder._se_v1("").intern() + entries.size());
        // Returns null for an unknown URL, and it does not check freshness, so callers must call
        // isValid themselves.
        CacheEntry entry = entries.get(baseUrl);
        Logger.v(TAG, StringDecoder._se_v1("").intern() + entries.size());
        return entry;
    }

    public static void putEntry(String baseUrl, CacheEntry entry) {
        String TAG = StringDecoder._se_v1("").intern();
        Logger.v(TAG, StringDecoder._se_v1("").intern() + entries.size());
        entries.put(baseUrl, entry);
        Logger.v(TAG, StringDecoder._se_v1("").intern() + entries.size());
    }
}
