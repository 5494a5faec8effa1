package com.igexin.push.core.dbstore;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.base.api.SharedPreferencesManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Caches of timestamped entries, each kept as a JSON object in
 * SharedPreferences.
 *
 * <p>One cache maps keys to their last timestamp, the other maps keys to
 * records that carry a timestamp field. Both are pruned by age and size.
 */
public final class PrefJsonCache {
    private SharedPreferencesManager prefs;
    private static final Object writeLock = new Object();
    private static final Object readLock = new Object();

    /** Maximum age of entries before pruning (5 days). */
    private final static long MAX_AGE_MS = 1000 * 60 * 60 * 24 * 5L;
    /** Size at which the timestamp cache gets pruned. */
    private final static int MAX_ENTRIES = 150;
    /** Size at which the record cache gets pruned. */
    private final static int MAX_APP_ENTRIES = 20;

    private static final String KEY_PARAM = "";
    private static final String KEY_TIMESTAMP = "";
    private static final String KEY_BACKUP = "";
    private static final String KEY_SNAPSHOT = "";
    private static final String KEY_RAW = "";

    public PrefJsonCache(Context context) {
        if(context != null) {
            prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Removes expired timestamps; if none expired, removes the oldest one.
     */
    private static void pruneStaleEntries(JSONObject json) {
        try {
            if(json.length() < MAX_ENTRIES) {
                return;
            }

            boolean hasExpired = false;
            String oldestKey = null;
            long minTimestamp = Long.MAX_VALUE;

            Iterator<String> keys = json.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                long obj = json.getLong(key);
                if(minTimestamp > obj) {
                    oldestKey = key;
                    minTimestamp = obj;
                }
                if(obj < System.currentTimeMillis() - MAX_AGE_MS) {
                    keys.remove();
                    hasExpired = true;
                }
            }

            if(!hasExpired && oldestKey != null) {
                json.remove(oldestKey);
            }
        } catch(Throwable ignored) {
        }

    }

    /**
     * Removes records with an expired timestamp field; if none expired,
     * removes the oldest record.
     */
    private static void pruneNestedEntries(JSONObject json) {
        try {
            if(json.length() < MAX_APP_ENTRIES) {
                return;
            }

            boolean hasExpired = false;
            String oldestKey = null;
            long minTimestamp = Long.MAX_VALUE;

            Iterator<String> keys = json.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                long timestamp = Long.parseLong(json.getJSONObject(key).getString(StringDecoder._se_v1("").intern()));
                if(minTimestamp > timestamp) {
                    oldestKey = key;
                    minTimestamp = timestamp;
                }
                if(timestamp < System.currentTimeMillis() - MAX_AGE_MS) {
                    keys.remove();
                    hasExpired = true;
                }
            }

            if(!hasExpired && oldestKey != null) {
                json.remove(oldestKey);
            }
        } catch(Throwable ignored) {
        }

    }

    private JSONObject loadJson() {
        try {
            String str = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(str)) {
                return new JSONObject(str);
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    private void saveJson(String str) {
        try {
            prefs.saveParam(StringDecoder._se_v1("").intern(), str);
        } catch (Throwable ignored) {

        }
    }

    private JSONObject loadSnapshot() {
        try {
            String raw = (String)prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private String loadRaw() {
        try {
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Read, prune stale entries, and return the full JSON object.
     * Entries without a timestamp or older than {@link #MAX_AGE_MS} are
     * removed from the returned object.
     *
     * @return the pruned JSON object, or null if empty/invalid
     */
    public final JSONObject getValidEntries() {
        synchronized (readLock) {
            try {
                String raw = (String)prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(raw)) {
                    return null;
                }
                JSONObject result = new JSONObject(raw);
                Iterator<String> keys = result.keys();
                while (keys.hasNext()) {
                    JSONObject val = result.getJSONObject(keys.next());
                    if (!val.has(StringDecoder._se_v1("").intern()) || Long.parseLong(val.getString(StringDecoder._se_v1("").intern())) < System.currentTimeMillis() - MAX_AGE_MS) {
                        keys.remove();
                    }
                }
                return result;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Adds the record under the given key to the loaded record cache,
     * after pruning it.
     *
     * @param key    the key of the record
     * @param record the record to add
     */
    public final void putEntry(String key, JSONObject record) {
        if (prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (readLock) {
                try {
                    JSONObject existing = loadSnapshot();
                    if (existing == null) existing = new JSONObject();
                    if (existing.length() > 0) pruneNestedEntries(existing);
                    existing.put(key, record);
                    prefs.saveParam(StringDecoder._se_v1("").intern(), existing.toString());
                } catch (Throwable ignored) {
                }

            }
        }
    }

    /**
     * Check if the timestamp cache contains the given key.
     *
     * @param key the key to look up
     * @return true if the cache contains this key
     */
    public final boolean hasEntry(String key) {
        if(prefs != null && !TextUtils.isEmpty(key)) {
            try {
                JSONObject obj = loadJson();
                if(obj != null && obj.has(key)) {
                    PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(key).append(StringDecoder._se_v1("").intern()).toString());
                    return true;
                }
            } catch(Throwable ignored) {
            }
        }

        return false;
    }

    /**
     * Reads a stored value under the lock; the result is discarded.
     */
    public final void prefetch() {
        synchronized (readLock) {
            try {
                if (prefs != null) {
                    prefs.getParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Record the current timestamp for the given key.
     * Prunes the cache first once it holds at least
     * {@link #MAX_ENTRIES} entries.
     *
     * @param key the key to timestamp
     */
    public final void putTimestamp(String key) {
        if(prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (writeLock) {
                try {
                    JSONObject obj = loadJson();
                    if(obj == null) {
                        obj = new JSONObject();
                    }
                    if(obj.length() > 0) {
                        pruneStaleEntries(obj);
                    }
                    obj.put(key, System.currentTimeMillis());
                    prefs.saveParam(StringDecoder._se_v1("").intern(), obj.toString());
                } catch (Throwable ignored) {
                }

            }
        }
    }
}
