package com.huawei.hms.framework.network.grs.fetch;

import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs a whole fetch over the root urls, so that the caller can wait for it with an overall timeout. */
public class ResolveTask implements Callable<GrsResponse> {
    private final GrsFetcher fetcher;
    private final ExecutorService executor;
    private final String serviceName;
    private final GrsLocalCache localCache;

    public ResolveTask(GrsFetcher fetcher, ExecutorService executor, String serviceName, GrsLocalCache localCache) {
        this.fetcher = fetcher;
        this.executor = executor;
        this.serviceName = serviceName;
        this.localCache = localCache;
    }

    @Override
    public GrsResponse call() {
        return fetcher.fetch(executor, serviceName, localCache);
    }
}
