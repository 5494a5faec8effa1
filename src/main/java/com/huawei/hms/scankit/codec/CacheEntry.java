/*
 * Settings of one report channel. A new entry starts enabled, retrying and active, with level 7,
 * limit 10, empty strings and no params. Only the URL, the enabled and debug flags and the
 * timestamp have setters, so the copy constructor is the only way to carry every other field over
 * from an existing entry.
 */
package com.huawei.hms.scankit.codec;

import java.util.Map;

/**
 * Upload settings of one report channel: the collector address and the rules of its records.
 */
public class CacheEntry {
    private String url = "";
    private boolean enabled = true;
    private boolean debug;
    private long timestamp;
    private boolean flagged;
    private boolean retry = true;
    private boolean active = true;
    /**
     * Any entry built without a source keeps level 7 and limit 10.
     */
    private int level = 7;
    private int limit = 10;
    private Map<String, String> params;
    private String text = "";
    private String signature = "";
    private String hash = "";
    private String key = "";
    private String name = "";

    public CacheEntry() {
    }

    /**
     * A null source leaves every default in place.
     */
    public CacheEntry(CacheEntry other) {
        if (other == null) {
            return;
        }
        url = other.url;
        enabled = other.enabled;
        debug = other.debug;
        timestamp = other.timestamp;
        flagged = other.flagged;
        retry = other.retry;
        active = other.active;
        level = other.level;
        limit = other.limit;
        // The params map is shared with the source, not copied, so a change to it shows in both
        // entries.
        params = other.params;
        text = other.text;
        signature = other.signature;
        hash = other.hash;
        key = other.key;
        name = other.name;
    }

    public CacheEntry getConfig() {
        // Returns this same object, not a copy, so changes made through it affect this entry.
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Upload over Wi-Fi only. */
    public boolean isFlagged() {
        return flagged;
    }

    public boolean shouldRetry() {
        return retry;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getText() {
        return text;
    }

    public String getSignature() {
        return signature;
    }

    public String getHash() {
        return hash;
    }

    /** The collector address. */
    public String getToken() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The collector address (empty while none is set). */
    public String getValue() {
        // Reads the same field as getToken.
        return url;
    }

    public int getLevel() {
        return level;
    }

    /** Record size limit in KB / days a record is kept. */
    public int getLimit() {
        return limit;
    }

    public boolean isActive() {
        return active;
    }
}
