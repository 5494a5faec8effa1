/*
 * A job with a fixed id that has the stats manager's event cache process its cached files each
 * time it runs. The fixed id lets the scheduler refuse a second periodic copy.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: uploads the cached event records. */
public final class EventUploadJob extends JobScheduler.Job {

    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public final String getId() {
        return "stats_event_upload";
    }

    @Override
    public final void run() {
        StatsManager.getInstance(context).eventCache.processCacheFiles();
    }
}
