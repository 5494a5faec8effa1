package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: uploads the cached event records. */
public final class an extends k.a {

    private final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public final String a() {
        return "stats_event_upload";
    }

    @Override
    public final void run() {
        StatsManager.getInstance(context).eventListener.processCacheFiles();
    }
}
