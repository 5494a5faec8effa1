/*
 * Process-wide singleton that keeps report holders keyed by tag in a concurrent map, plus one
 * shared Config with the app's identity. AppContext reads and writes that Config's fields
 * directly, so they are package-visible and volatile for cross-thread reads.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the report sessions' settings by tag and the app's identity.
 */
public final class AppBridge {
    private static final AppBridge INSTANCE = new AppBridge();

    private final Map<String, ScanResultHolder> holders = new ConcurrentHashMap<>();

    private final Config config = new Config();

    public static AppBridge getInstance() {
        return INSTANCE;
    }

    public void register(String tag, ScanResultHolder holder) {
        // ConcurrentHashMap rejects null keys and values, so a null tag or holder throws
        // NullPointerException. Registering a tag that already exists replaces its holder.
        holders.put(tag, holder);
    }

    public ScanResultHolder getHolder(String tag) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key. An unknown
        // tag also gives null.
        return tag == null ? null : holders.get(tag);
    }

    public Set<String> getQuotaIds() {
        // Returns a snapshot copy, so callers may change it, and later registrations don't show in
        // it.
        return new HashSet<>(holders.keySet());
    }

    public Config getConfig() {
        return config;
    }

    public Config getSettings() {
        // Returns the same object as getConfig.
        return config;
    }

    /** The app's identity as the reports carry it. */
    public static final class Config {
        volatile Context context;
        volatile String packageName = "";
        volatile String category = "";
        volatile String appId = "";
        volatile String lastAppId = "";
        volatile String deviceInfo = "";

        public void init(Context context) {
            this.context = context;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }
}
