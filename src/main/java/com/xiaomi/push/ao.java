package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: uploads the cached perf aggregates. */
public final class ao extends k.a {

    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public final String a() {
        return "stats_perf_upload";
    }

    @Override
    public final void run() {
        StatsManager.getInstance(context).perfListener.loadCachedFiles();
    }
}
