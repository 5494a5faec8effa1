package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the perf upload job once, ahead of its period. */
final class PerfScheduleTask extends k.a {

    final StatsManager manager;
    final ao job;

    PerfScheduleTask(StatsManager statsmanager, ao ao1) {
        manager = statsmanager;
        job = ao1;
    }

    @Override
    public final String a() {
        return "stats_perf_upload_now";
    }

    @Override
    public final void run() {
        job.run();
    }
}
