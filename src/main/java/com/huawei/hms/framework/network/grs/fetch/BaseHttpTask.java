/*
 * Holds everything one request to one root url needs and picks the kind of task to run. The POST
 * task gets the local cache as well; the GET task does not. Callers submit the callable that
 * toCallable returns.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;

import java.util.concurrent.Callable;

/** One request to one root url; {@link #toCallable()} makes the POST task (services known) or the GET task. */
public class BaseHttpTask {
    private final String url;
    private final int retries;
    private final TaskCallback callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final GrsLocalCache localCache;

    /**
     * Fields are stored as given, with no null checks; a null localCache always leads to the GET
     * task.
     */
    public BaseHttpTask(String url, int retries, TaskCallback callback, Context context, String serviceName,
            GrsBaseInfo baseInfo, GrsLocalCache localCache) {
        this.url = url;
        this.retries = retries;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.localCache = localCache;
    }

    public Callable<GrsResponse> toCallable() {
        // The POST task is chosen only when there is a cache and it holds a non-empty value under
        // the key that StringDecoder returns. When the value is missing or empty, the result is
        // the GET task. The cache is read again on each call, so the choice can change between
        // calls.
        boolean hasBody = localCache != null
                && !TextUtils.isEmpty(localCache.getString(StringDecoder.decode("").intern(), ""));
        if (hasBody) {
            return new HttpPostTask(url, retries, callback, context, serviceName, baseInfo, localCache);
        }
        return new HttpGetTask(url, retries, callback, context, serviceName, baseInfo);
    }

    public String getUrl() {
        return url;
    }

    public int getRetries() {
        return retries;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public GrsLocalCache getLocalCache() {
        return localCache;
    }
}
