/*
 * Holds two shared executors whose threads get numbered names. Both use an unbounded
 * LinkedBlockingQueue, so neither grows past its core size. fixedPool keeps two core threads
 * alive. cachedPool, with zero core threads, runs queued work on one thread that exits after 5
 * idle seconds.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.decode.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor cachedPool;
    public static final ThreadPoolExecutor fixedPool;

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter, so each pool numbers its threads from 1.
         */
        private final AtomicInteger counter;
        private String namePrefix;

        public NamedThreadFactory(String str) {
            this.counter = new AtomicInteger();
            this.namePrefix = str;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            AtomicInteger atomicInteger = this.counter;
            String str = this.namePrefix;
            String intern = StringDecoder._se_v1("").intern();
            // The name is the prefix, a separator string, then the incremented count; the third
            // thread a factory creates gets the suffix 3.
            return new Thread(runnable, str + intern + atomicInteger.incrementAndGet());
        }
    }

    static {
        String name = StringDecoder._se_v1("").intern();
        fixedPool = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(name));
        name = StringDecoder._se_v1("").intern();
        cachedPool = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(name));
    }
}
