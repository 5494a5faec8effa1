/*
 * A runnable that carries one manager and one event record, and when run passes both to the
 * manager's static add method.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.data.EventRecord;

/** Adds one event record on the manager's executor. */
final class AddEventRecordTask implements Runnable {

    final StatsManager manager;
    final EventRecord record;

    AddEventRecordTask(StatsManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.addEventRecord(manager, record);
    }
}
