package com.xiaomi.cache;

import com.xiaomi.stats.data.BaseRecord;

import java.util.HashMap;

/** The perf record cache that StatsManager hands its records to. */
public interface StatsCache {

    void addRecord(BaseRecord record);

    void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap);

    void flushToFiles();

    void loadCachedFiles();
}
