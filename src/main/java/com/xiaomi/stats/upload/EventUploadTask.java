package com.xiaomi.stats.upload;

import com.xiaomi.stats.data.EventRecord;

/** Adds one event record on the manager's executor. */
final class EventUploadTask implements Runnable {

    final StatsManager manager;
    final EventRecord record;

    EventUploadTask(StatsManager statsmanager, EventRecord eventrecord) {
        manager = statsmanager;
        record = eventrecord;
    }

    @Override
    public final void run() {
        StatsManager.addEventRecord(manager, record);
    }
}
