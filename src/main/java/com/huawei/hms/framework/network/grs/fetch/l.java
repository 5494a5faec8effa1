package com.huawei.hms.framework.network.grs.fetch;

import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;

/** The asynchronous request of the handler: the synchronous one, then the callback. */
final class l implements Runnable {
    private final m handler;
    private final GrsRequestParams params;
    private final String appId;
    private final GrsLocalCache localCache;
    private final b_2 callback;

    l(m handler, GrsRequestParams params, String appId, GrsLocalCache localCache, b_2 callback) {
        this.handler = handler;
        this.params = params;
        this.appId = appId;
        this.localCache = localCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        handler.a(handler.a(params, appId, localCache), callback);
    }
}
