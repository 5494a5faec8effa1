/*
 * Runs server lookups on a cached thread pool and folds concurrent requests with the same
 * parameter tag into one task. request computes the tag and, under the lock, either reuses the
 * future of a usable pending task or submits a GrsRequestTask and records it. It submits nothing
 * when the network is down or a valid cache entry exists. It then waits for the future outside the
 * lock. When the task ends it removes its tag through removeTask, so a later call starts a new
 * task. requestAsync runs the same path inside a GrsAsyncRequestTask.
 */
package com.huawei.hms.framework.network.grs.fetch;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.GrsRequestCallback;
import com.huawei.hms.framework.network.grs.report.PendingRequest;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.utils.GrsCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestHandler {
    /**
     * Set by the GrsClientHolder constructor through setClientHolder. GrsRequestTask reads it to
     * build the fetcher, so it must be set before any request runs.
     */
    GrsClientHolder clientHolder;

    /**
     * thread pool.
     */
    ExecutorService executor = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("")
            .intern());

    /**
     * Pending request tasks by params tag, so that a repeated request does not start another task.
     */
    private Map<String, PendingRequest> pendingTasks = new ConcurrentHashMap<>(16);

    /**
     * Guards the check-then-put on pendingTasks together with the network and cache checks; a
     * concurrent map alone would not stop two callers from each submitting a task for the same
     * tag.
     */
    private final Object lock = new Object();

    final void deliver(GrsResponse result, GrsRequestCallback callback){
        if(callback == null)return;
        String tag = StringDecoder._se_v1("")
                .intern();
        if(result == null) {
            Logger.v(tag, StringDecoder._se_v1("")
                    .intern());

            callback.onNoResponse();
            return;
        }

        Logger.v(tag, StringDecoder._se_v1("")
                .intern());
        callback.onResponse(result);

    }

    public GrsResponse request(GrsRequestParams params, String appId,
                             GrsLocalCache localCache) {
        // 输出日志
        String serServiceNameMsg = StringDecoder._se_v1("")
                .intern() + appId;
        Logger.d(StringDecoder._se_v1("")
                .intern(), serServiceNameMsg);
        // Built with a hashed uid and no url encoding. GrsRequestTask computes the same string for
        // removeTask, so the pending entry is found again.
        String paramsTag = params.getBaseInfo().getGrsParasKey(false, true, params.getContext());
        String paramsTagMsg = StringDecoder._se_v1("")
                .intern() + paramsTag;
        Logger.v(StringDecoder._se_v1("")
                .intern(), paramsTagMsg);
        Future result;
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(params.getContext())) {
                return null;
            }
            final GrsCache.CacheEntry cacheEntry = GrsCache.getEntry(paramsTag);
            PendingRequest taskEntry = pendingTasks.get(paramsTag);

            if (taskEntry != null && taskEntry.isUsable()) {
                result = taskEntry.getFuture();
            } else {
                // When no usable pending task exists and the cache entry for the tag is still
                // valid, no request is sent and the caller gets null, as it does with no network.
                if (cacheEntry != null && cacheEntry.isValid()) {
                    return null;
                }

                // No usable pending task for this tag: submit a new one and remember it.
                Logger.d(StringDecoder._se_v1("")
                        .intern(), StringDecoder._se_v1("")
                        .intern());
                result = executor.submit(new GrsRequestTask(this, params, appId, localCache));
                pendingTasks.put(paramsTag, new PendingRequest(result));
            }
        }

        try {
            // The wait happens outside the lock, so callers with other tags, and callers joining
            // this task, are not blocked. Cancellation, a failure inside the task and interruption
            // each log a warning and end in null.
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

    public void setClientHolder(GrsClientHolder clientHolder) {
        this.clientHolder = clientHolder;
    }



    public void requestAsync(GrsRequestParams params, GrsRequestCallback callback, String appId,
                           GrsLocalCache localCache) {
        // Asynchronous task
        executor.execute(new GrsAsyncRequestTask(this,params,appId,localCache,callback));
    }

    /**
     * Remove task
     *
     * @param paramsTag params tag
     */
    public void removeTask(String paramsTag) {
        synchronized (lock) {
            pendingTasks.remove(paramsTag);
        }
    }
}
