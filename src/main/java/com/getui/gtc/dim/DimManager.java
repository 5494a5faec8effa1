/*
 * Returns device values by key through three tiers: the ram map, the dim table (created and opened
 * on first use), and, when the request allows it, DeviceInfoCollector. Freshness is judged per
 * request. A time of -1 falls back to the per-key setting stored with set, so a key with no
 * setting gets a 0 ms window, which never holds, and is read from the system every time. A value
 * from the system is written to both tiers, and a value found only in the table is copied into
 * ram.
 */
package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.identity.DeviceInfoCollector;
import com.getui.gtc.dim.registry.DimValue;
import com.getui.gtc.dim.storage.DimDatabase;
import com.getui.gtc.dim.storage.DimTable;
import com.getui.gtc.dim.util.DimLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values by key: from memory, then the dim table, then (when allowed) the system; a fresh value is kept in
 * both caches. With useExpiredCacheForReserve an out-of-date cached value is returned when nothing fresher is had.
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();
    /**
     * Each entry holds the value and the time it was read. Entries are replaced by put and are
     * never removed.
     */
    private final Map<String, DimValue> ram = new ConcurrentHashMap<>();
    /**
     * Settings grouped by dimKey. configuredValidTime scans every group, and a ConcurrentHashMap
     * has no fixed iteration order, so a key set in two groups resolves to whichever group comes
     * last.
     */
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private DimTable table;

    private DimManager() {
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so the table is created and opened only once. The field is read only inside
     * this lock, so no caller can see a table that has not been opened yet.
     */
    private synchronized DimTable table() {
        if (table == null) {
            table = new DimTable();
            new DimDatabase().open(GtcProvider.context(), table);
        }
        return table;
    }

    /** Sets one setting of the key in the group dimKey (e.g. the cache time of a key, in ms). */
    public void set(String dimKey, String key, String value) {
        Map<String, String> group;
        // Makes the lookup and the insert of a new group one step, so two callers cannot each
        // install a group and lose one of them. The put into the group needs no lock because the
        // group is itself concurrent.
        synchronized (settings) {
            group = settings.get(dimKey);
            if (group == null) {
                group = new ConcurrentHashMap<>();
                settings.put(dimKey, group);
            }
        }
        group.put(key, value);
    }

    /** The cache time configured for the key: its last numeric setting, else 0. */
    private long configuredValidTime(String key) {
        long time = 0;
        for (Map<String, String> group : settings.values()) {
            try {
                if (group.containsKey(key)) {
                    // A non-numeric setting throws and is skipped, keeping the earlier value. For
                    // example, set("g", "imei", "60000") makes configuredValidTime("imei") return
                    // 60000.
                    time = Long.parseLong(group.get(key));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return time;
    }

    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).allowSysCall(AllowSysCall.ALL_ALLOW).build());
    }

    public Object get(DimRequest request) {
        String key = request.key;
        long now = System.currentTimeMillis();
        long ramValid = request.ramCacheValidTime >= 0 ? request.ramCacheValidTime : configuredValidTime(key);
        long storageValid = request.storageCacheValidTime >= 0 ? request.storageCacheValidTime : configuredValidTime(key);
        DimValue inRam = ram.get(key);
        // Example: ramValid is 60000 and the value was read 30000 ms ago. Since 30000 < 60000, the
        // ram value is returned without touching the table.
        if (inRam != null && now - inRam.time < ramValid) {
            return inRam.value;
        }
        DimValue stored = null;
        try {
            // A failure to open or read the table is logged and treated as a miss, so the system
            // read can still answer.
            stored = table().getCachedValue(key);
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        if (stored != null && now - stored.time < storageValid) {
            ram.put(key, stored);
            return stored.value;
        }
        // A request built without allowSysCall has null here and skips the system read, leaving
        // only cached values.
        if (request.allowSysCall == AllowSysCall.ALL_ALLOW) {
            Object value = DeviceInfoCollector.collect(GtcProvider.context(), key);
            if (value != null) {
                ram.put(key, new DimValue(value, now));
                try {
                    // The ram copy is already in place, so a failed table write still leaves the
                    // value cached in memory.
                    table().putValue(key, value);
                } catch (Throwable t) {
                    DimLog.warn(t);
                }
                return value;
            }
        }
        // inRam is preferred over stored when both exist. Both are the values found at the start
        // of this call.
        if (request.useExpiredCacheForReserve) {
            if (inRam != null) {
                return inRam.value;
            }
            if (stored != null) {
                return stored.value;
            }
        }
        return null;
    }
}
