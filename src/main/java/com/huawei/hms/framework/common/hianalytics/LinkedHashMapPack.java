package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Ordered string map of report fields; values of any type are stored as text, nulls are skipped. */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, Object value) {
        if (key != null && value != null) {
            map.put(key, String.valueOf(value));
        }
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        return put(key, (Object) Long.valueOf(value));
    }

    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}
