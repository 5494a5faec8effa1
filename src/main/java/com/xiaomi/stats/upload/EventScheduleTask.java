package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the event upload job once, ahead of its period. */
final class EventScheduleTask extends k.a {

    final StatsManager manager;
    final an job;

    EventScheduleTask(StatsManager statsmanager, an an1) {
        manager = statsmanager;
        job = an1;
    }

    @Override
    public final String a() {
        return "stats_event_upload_now";
    }

    @Override
    public final void run() {
        job.run();
    }
}
