/*
 * Runs one probe of a CachedAddress. startProbe submits a SocketProbeTask to a shared static
 * thread pool and keeps its Future, and listener receives the result. The listener field and the
 * submission are guarded by the RouteStrategy class lock, which SocketProbeTask also takes before
 * reporting, so detach keeps later results away from the old listener. The pool is created on
 * first use, holds up to 12 threads, and is shut down and dropped only when exactly one xfr
 * address is configured.
 */
package com.igexin.push.connect;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SocketProbe {

    private static final long KEEP_ALIVE_SECONDS = 60;
    private static final String EMPTY = "";

    boolean connected;
    /**
     * Receives probe results. While it is null, no probe is started and finished probes report
     * nothing.
     */
    RouteStrategy listener;
    CachedAddress address;
    Future<CachedAddress> future;

    private void setAddress(CachedAddress address) { this.address = address; }
    private void setConnected(boolean connected)   { this.connected = connected; }

    private static boolean isConnected(SocketProbe probe)          { return probe.connected; }
    private static RouteStrategy getListener(SocketProbe probe)    { return probe.listener; }
    private static CachedAddress getAddress(SocketProbe probe)     { return probe.address; }
    private static String getAddressKey(SocketProbe probe)         { return probe.getKey(); }

    /**
     * Shared by every probe; ServerConnectManager also shuts it down and sets it to null.
     */
    static ThreadPoolExecutor executor;

    private static void shutdownExecutor() {
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor pool = executor;
            if (pool == null) return;
            try {
                pool.shutdownNow();
                executor = null;
            } catch (Throwable ignored) {}
        }
    }

    private CachedAddress getAddressField() { return address; }

    private void startProbe() {
        synchronized (RouteStrategy.class) {
            // Without a listener no task is submitted, because no one would receive the result.
            if (listener != null) {
                if (executor == null) {
                    // Zero core threads and a SynchronousQueue mean each submission needs a free
                    // or new thread. A thirteenth probe running at the same time is rejected with
                    // RejectedExecutionException, and idle threads end after 60 seconds.
                    executor = new ThreadPoolExecutor(
                            0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            new SynchronousQueue<>()
                    );
                }
                future = executor.submit(new SocketProbeTask(this));
            }
        }
    }

    /**
     * Same as startProbe, but without the lock and without the listener check.
     */
    private void startProbeUnlocked() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(
                    0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new SynchronousQueue<>()
            );
        }
        future = executor.submit(new SocketProbeTask(this));
    }

    private void cancelProbe() {
        try {
            // Only a pending task is cancelled, with an interrupt; a future that is already done
            // or cancelled is left in place.
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception ignored) {}
    }

    private static ThreadPoolExecutor getExecutor() { return executor; }

    public final void stop() {
        getKey();
        PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(getKey())
                .append(StringDecoder._se_v1("").intern())
                .toString());
        cancelProbe();
    }

    public final void setListener(RouteStrategy listener) {
        synchronized (RouteStrategy.class) {
            this.listener = listener;
        }
    }

    public final void detach() {
        setListener(null);
        cancelProbe();
    }

    /**
     * Needs address to be set. The cached ip may be null, in which case the key ends in the text
     * "null".
     */
    final String getKey() {
        return address.getHost() + StringDecoder._se_v1("").intern() + address.ip;
    }
}
