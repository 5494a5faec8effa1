package com.xiaomi.cache;

import com.xiaomi.stats.data.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** The event record cache that StatsManager hands its records to. */
public interface MessageCache {

    void addMessage(BaseRecord record);

    void setMessageMap(HashMap<String, ArrayList<BaseRecord>> messageMap);

    void flushMessages();

    void processCacheFiles();
}
