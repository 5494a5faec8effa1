package com.huawei.hms.framework.network.grs.fetch;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.report.b;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.utils.GrsCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m {
    GrsClientHolder d_3;

    /**
     * thread pool.
     */
    ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("")
            .intern());

    /**
     * Pending request tasks by params tag, so that a repeated request does not start another task.
     */
    private Map<String, b> b = new ConcurrentHashMap<>(16);

    private final Object c = new Object();

    final void a(GrsResponse result, b_2 callback){
        if(callback == null)return;
        String tag = StringDecoder._se_v1("")
                .intern();
        if(result == null) {
            Logger.v(tag, StringDecoder._se_v1("")
                    .intern());

            callback.a();
            return;
        }

        Logger.v(tag, StringDecoder._se_v1("")
                .intern());
        callback.a(result);

    }

    public GrsResponse a(GrsRequestParams params, String appId,
                             GrsLocalCache localCache) {
        // 输出日志
        String serServiceNameMsg = StringDecoder._se_v1("")
                .intern() + appId;
        Logger.d(StringDecoder._se_v1("")
                .intern(), serServiceNameMsg);
        String paramsTag = params.getBaseInfo().getGrsParasKey(false, true, params.getContext());
        String paramsTagMsg = StringDecoder._se_v1("")
                .intern() + paramsTag;
        Logger.v(StringDecoder._se_v1("")
                .intern(), paramsTagMsg);
        Future result;
        synchronized (c) {
            if (!NetworkUtil.isNetworkAvailable(params.getContext())) {
                return null;
            }
            final GrsCache.CacheEntry cacheEntry = GrsCache.getEntry(paramsTag);
            b taskEntry = b.get(paramsTag);

            if (taskEntry != null && taskEntry.b()) {
                result = taskEntry.a();
            } else {
                if (cacheEntry != null && cacheEntry.isValid()) {
                    return null;
                }

                // No usable pending task for this tag: submit a new one and remember it.
                Logger.d(StringDecoder._se_v1("")
                        .intern(), StringDecoder._se_v1("")
                        .intern());
                result = a.submit(new k(this, params, appId, localCache));
                b.put(paramsTag, new b(result));
            }
        }

        try {
            return (GrsResponse) result.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern(), e);
        }

        return null;
    }

    public void a(GrsClientHolder clientHolder) {
        this.d_3 = clientHolder;
    }



    public void a(GrsRequestParams params, b_2 callback, String appId,
                           GrsLocalCache localCache) {
        // Asynchronous task
        a.execute(new l(this,params,appId,localCache,callback));
    }

    /**
     * Remove task
     *
     * @param paramsTag params tag
     */
    public void a(String paramsTag) {
        synchronized (c) {
            b.remove(paramsTag);
        }
    }
}
