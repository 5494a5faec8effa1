/*
 * Chainable wrapper over LinkedHashMapPack: each put returns this, fields keep insertion order,
 * and the pack skips null keys and values.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of one analytics event. */
public class HianalyticsBaseData {
    private final LinkedHashMapPack pack = new LinkedHashMapPack();

    public HianalyticsBaseData put(String key, String value) {
        pack.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        pack.put(key, value);
        return this;
    }

    /**
     * A null map adds nothing, and the pack drops entries with a null key or value.
     */
    public HianalyticsBaseData put(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                pack.put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /**
     * Returns the pack's own map rather than a copy, so changes made to it show in this event.
     */
    public LinkedHashMap<String, String> get() {
        return pack.getAll();
    }
}
