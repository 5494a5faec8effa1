package com.huawei.hms.framework.network.grs.report;

import android.os.SystemClock;

import java.util.concurrent.Future;

/** A pending server request (its future) and when it started; usable for joining while young and unfinished. */
public class PendingRequest {
    private static final long MAX_AGE_MS = 300000L;

    private final Future<?> future;
    private final long startTime;

    public PendingRequest(Future<?> future) {
        this.future = future;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public Future<?> getFuture() {
        return future;
    }

    public boolean isUsable() {
        return !future.isDone() && SystemClock.elapsedRealtime() - startTime <= MAX_AGE_MS;
    }
}
