/*
 * Creates a cached thread pool whose daemon threads are named prefix-1, prefix-2 and so on, using
 * "pool" as the prefix when the name is null or empty.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newCachedThreadPool(String name) {
        final String prefix = (name == null || name.isEmpty()) ? "pool" : name;
        // Each pool has its own counter, so every pool numbers its threads from 1.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }
}
