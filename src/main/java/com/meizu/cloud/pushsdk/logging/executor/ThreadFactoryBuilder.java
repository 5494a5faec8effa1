/*
 * Collects an optional name format, priority and daemon flag. build then returns a ThreadFactory
 * that applies whichever of these were set to each new thread and leaves the rest at Thread's
 * defaults.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a ThreadFactory naming threads from a format (with an optional %d counter) and setting their priority. */
public class ThreadFactoryBuilder {
    private String nameFormat;
    private Integer priority;
    private Boolean daemon;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        // Only 1 through 10 (Thread.MIN_PRIORITY to MAX_PRIORITY) pass. Any other value throws
        // here, not later when a thread is made.
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
            throw new IllegalArgumentException("priority " + priority);
        }
        this.priority = priority;
        return this;
    }

    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    public ThreadFactory build() {
        // Copies the settings into locals, so setter calls made after build do not change
        // factories already built. Each built factory has its own counter starting at 0.
        final String format = nameFormat;
        final Integer prio = priority;
        final Boolean isDaemon = daemon;
        final AtomicInteger count = new AtomicInteger(0);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                int n = count.getAndIncrement();
                if (format != null && format.length() > 0) {
                    // With "log-%d", threads are named log-0, log-1, and so on. With "log" they
                    // are also log-0, log-1. A null or empty format keeps the thread's default
                    // name.
                    t.setName(format.contains("%d") ? String.format(format, n) : format + "-" + n);
                }
                if (prio != null) {
                    t.setPriority(prio);
                }
                if (isDaemon != null) {
                    t.setDaemon(isDaemon);
                }
                return t;
            }
        };
    }
}
