/*
 * Runs a server request off the caller's thread and passes its result to the callback. It works
 * through the handler's own request and deliver methods, so this task adds no caching or error
 * handling of its own.
 */
package com.huawei.hms.framework.network.grs.fetch;

import com.huawei.hms.framework.network.grs.GrsRequestCallback;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;

/** The asynchronous request of the handler: the synchronous one, then the callback. */
final class GrsAsyncRequestTask implements Runnable {
    private final GrsRequestHandler handler;
    private final GrsRequestParams params;
    private final String appId;
    private final GrsLocalCache localCache;
    private final GrsRequestCallback callback;

    GrsAsyncRequestTask(GrsRequestHandler handler, GrsRequestParams params, String appId, GrsLocalCache localCache, GrsRequestCallback callback) {
        this.handler = handler;
        this.params = params;
        this.appId = appId;
        this.localCache = localCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The request finishes before deliver is called, so the callback always sees the final
        // response, which may be null.
        handler.deliver(handler.request(params, appId, localCache), callback);
    }
}
