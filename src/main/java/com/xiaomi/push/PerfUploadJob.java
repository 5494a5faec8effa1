/*
 * A job with a fixed id that has the stats manager's perf cache load its cached files each time it
 * runs. The fixed id lets the scheduler refuse a second periodic copy.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: uploads the cached perf aggregates. */
public final class PerfUploadJob extends JobScheduler.Job {

    private final Context context;

    public PerfUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public final String getId() {
        return "stats_perf_upload";
    }

    @Override
    public final void run() {
        StatsManager.getInstance(context).perfCache.loadCachedFiles();
    }
}
