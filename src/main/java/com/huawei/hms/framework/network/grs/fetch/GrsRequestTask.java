/*
 * Runs one server lookup for the handler through a new GrsFetcher, using the handler's executor
 * and client holder. It then drops the handler's pending entry for the same parameter key.
 */
package com.huawei.hms.framework.network.grs.fetch;

import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;

import java.util.concurrent.Callable;

/** The request task of the handler: fetches from the server, then forgets the pending entry of its tag. */
final class GrsRequestTask implements Callable<GrsResponse> {
    private final GrsRequestHandler handler;
    private final GrsRequestParams params;
    private final String appId;
    private final GrsLocalCache localCache;

    GrsRequestTask(GrsRequestHandler handler, GrsRequestParams params, String appId, GrsLocalCache localCache) {
        this.handler = handler;
        this.params = params;
        this.appId = appId;
        this.localCache = localCache;
    }

    @Override
    public GrsResponse call() {
        // The finally block removes the pending entry even when resolve throws. Without it, later
        // callers could join a request that has already ended.
        try {
            return new GrsFetcher(params, handler.clientHolder).resolve(handler.executor, appId, localCache);
        } finally {
            handler.removeTask(params.getBaseInfo().getGrsParasKey(false, true, params.getContext()));
        }
    }
}
