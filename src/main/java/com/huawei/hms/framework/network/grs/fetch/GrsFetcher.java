/*
 * Resolves a service response by sending HTTP tasks to a list of configured root URLs on a
 * caller-supplied executor. At construction the service config is read into two parallel URL
 * lists: cache URLs (root plus suffix) and app URLs (root plus the formatted app name). fetch
 * tries the cache URLs first and falls back to the app URLs only on a 404 or 401. The tasks report
 * back through the synchronized onResponse, which shares the futures, results and bestResponse
 * state with the fetching loop. resolve bounds the whole run by submitting a ResolveTask holding
 * this fetcher and waiting on it.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.utils.GrsCache;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.fetch.config.GrsServiceConfigAdapter;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;
import com.huawei.hms.framework.network.grs.fetch.model.GrsServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceCache;
import com.huawei.hms.framework.network.grs.config.GrsStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * 统一请求类
 */
public class GrsFetcher implements TaskCallback {
    
    private static final String TAG = "";
    
    private GrsBaseInfo baseInfo;

    /**
     * Futures of submitted tasks in submission order; pickBestResponse waits on them, onResponse
     * cancels them, and fetch clears the list before the fallback round.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<>();

    /**
     * Every response passed to onResponse, successful or not; fetch reports a copy of it.
     */
    private ArrayList<GrsResponse> results = new ArrayList<>();

    /**
     * The first successful response seen by onResponse; once set, later callbacks are only
     * recorded in results.
     */
    private GrsResponse bestResponse;

    private JSONArray reportArray = new JSONArray();

    private Context context;

    /**
     * How long fetchFromUrls waits on one URL before starting the next; the earlier task keeps
     * running.
     */
    private long timeoutSeconds = 1;

    /**
     * One app URL per accepted root URL, built in step with cacheUrls so both lists have equal
     * length.
     */
    private ArrayList<String> appUrls = new ArrayList<>();

    private ArrayList<String> cacheUrls = new ArrayList<>();

    private GrsRequestParams requestParams;

    private GrsServiceConfig serviceConfig;

    private GrsClientHolder clientHolder;

    /**
     * Builds both URL lists immediately, so they are fixed before any fetch.
     */
    public GrsFetcher(GrsRequestParams params, GrsClientHolder clientHolder) {
        requestParams = params;
        baseInfo = params.getBaseInfo();
        context = params.getContext();
        this.clientHolder = clientHolder;
        initUrls();
    }
    
    /**
     * Staggers requests: each URL's task gets timeoutSeconds before the next is submitted, so a
     * slow task overlaps later ones. For example, with two URLs where the first needs 3 s, the
     * second starts after 1 s; pickBestResponse then waits for both.
     */
    private GrsResponse fetchFromUrls(ExecutorService executor, ArrayList<String> urls, String serviceName,
        GrsLocalCache localCache) {
        boolean stopFetching = false;
        GrsResponse result = null;
        for (int index = 0; index < urls.size(); index++) {
            Future<GrsResponse> future = null;
            String url;
            // Empty URLs get no future, so futures can be shorter than urls.
            if (!TextUtils.isEmpty(url = urls.get(index))) {
                future = executor.submit(new BaseHttpTask(url, index, this, context, serviceName, baseInfo,
                    localCache).toCallable());
                futures.add(future);
            } else {
                continue;
            }
            
            try {
                // Only a completed get assigns result, so a timeout leaves the previous URL's
                // value in place.
                result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                if (result != null && result.isSuccess()) {
                    stopFetching = true;
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                } else {
                    stopFetching = false;
                }
            } catch (CancellationException ex) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                // a cancelled wait also ends the loop over the remaining urls
                stopFetching = true;
            } catch (ExecutionException ex) {
                // A failed task does not stop the loop; the next URL is tried.
                Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
            } catch (InterruptedException ex) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
                // an interrupted wait also ends the loop over the remaining urls
                stopFetching = true;
            } catch (TimeoutException ignored) {
                // On timeout the loop moves on to the next URL without cancelling this task.
                Logger.w(TAG, StringDecoder._se_v1("").intern());
            }
            if (stopFetching) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        // Even after a success, the result goes through pickBestResponse, which returns a
        // successful input unchanged.
        return pickBestResponse(result);
    }
    
    /**
     * Returns the given response if it succeeded; otherwise waits on each future in order, up to
     * 40000 ms each, and stops at the first success. With no futures, as when no URLs exist, the
     * input, possibly null, is returned.
     */
    private GrsResponse pickBestResponse(GrsResponse response) {
        GrsResponse result = response;
        int futuresSize = futures.size();
        for (int index = 0; index < futuresSize; ++index) {
            if (result != null && result.isSuccess())
                break;
            try {
                GrsResponse tempResult = futures.get(index).get(40000, TimeUnit.MILLISECONDS);
                // Each value obtained replaces the previous one, so without a success the last
                // completed future's value, possibly a failure or null, is returned.
                result = tempResult;
            } catch (CancellationException ex) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException ex) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
            } catch (InterruptedException ex) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
            } catch (TimeoutException ignored) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                // A future that took too long is cancelled with interruption so it stops holding
                // an executor thread.
                if (!futures.get(index).isCancelled()) {
                    futures.get(index).cancel(true);
                }
            }
        }
        return result;
    }
    final GrsResponse fetch(ExecutorService executor, String serviceName,
        GrsLocalCache localCache) {
        long startTime = SystemClock.elapsedRealtime();
        GrsResponse result = fetchFromUrls(executor, cacheUrls, serviceName, localCache);
        // A null result maps to code 0, which never triggers the fallback.
        int code = result == null ? 0 : result.getStatusCode();
        Logger.v(TAG, StringDecoder._se_v1("").intern(), code);
        // A 404 or 401 from the cache URLs triggers a second round on the app URLs, but only if an
        // app name is known from storage or baseInfo; otherwise null is returned and nothing is
        // reported.
        if (404 == code || 401 == code) {
            String tempApp = resolveAppName();
            if (!TextUtils.isEmpty(tempApp) || !TextUtils.isEmpty(baseInfo.getAppName())) {
                // Earlier futures are dropped, not cancelled, so pickBestResponse waits only on
                // app URL tasks.
                futures.clear();
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                result = fetchFromUrls(executor, appUrls, serviceName, localCache);
            } else {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
        }
        long reportCostTime = SystemClock.elapsedRealtime() - startTime;
        // A copy is passed because callbacks may still add to results.
        ReportHelper.report(new ArrayList<>(results), reportCostTime, reportArray, context);
        return result;
    }
    private void initUrls() {
        GrsServiceConfig serviceConfig = GrsServiceConfigAdapter.getService(context);
        // Without a config both lists stay empty, so fetch submits nothing and returns null.
        if (serviceConfig == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        setServiceConfig(serviceConfig);
        List<String> rootUrls = serviceConfig.getUrls();
        if (rootUrls == null || rootUrls.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        } else {
            // More than ten root URLs throws out of the constructor.
            if (rootUrls.size() > 10) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            String format = serviceConfig.getFormat();
            String suffix = serviceConfig.getSuffix();
            if (rootUrls.size() > 0) {
                for (String rootUrl : rootUrls) {
                    // A root URL without the required prefix is skipped in both lists, keeping
                    // them aligned.
                    if (!rootUrl.startsWith(StringDecoder._se_v1("").intern())) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern());
                    } else {
                        StringBuilder appBuilder = new StringBuilder();
                        appBuilder.append(rootUrl);
                        // Uses the stored app name when non-empty, otherwise the one from
                        // baseInfo.
                        appBuilder.append(String.format(Locale.ROOT, format,
                            TextUtils.isEmpty(resolveAppName()) ? baseInfo.getAppName() : resolveAppName()));
                        String queryMatchedParam =
                            baseInfo.getGrsReqParamJoint(false, false, StringDecoder._se_v1("").intern(), context);
                        String separator = StringDecoder._se_v1("").intern();
                        if (!TextUtils.isEmpty(queryMatchedParam)) {
                            appBuilder.append(separator);
                            appBuilder.append(queryMatchedParam);
                        }
                        appUrls.add(appBuilder.toString());
                        StringBuilder cacheBuilder = new StringBuilder();
                        cacheBuilder.append(rootUrl);
                        cacheBuilder.append(suffix);
                        // The cache URL query is built from the stored app name even when it is
                        // empty.
                        queryMatchedParam = baseInfo.getGrsReqParamJoint(false, false, resolveAppName(), context);
                        if (!TextUtils.isEmpty(queryMatchedParam)) {
                            cacheBuilder.append(separator);
                            cacheBuilder.append(queryMatchedParam);
                        }
                        cacheUrls.add(cacheBuilder.toString());
                    }
                }
            }
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appUrls, cacheUrls);
        }
    }
    
    /**
     * Returns the app name from the stored service cache for this package, or "" when no storage
     * or cache exists.
     */
    private String resolveAppName() {
        GrsStorage grsStorage = GrsStorage.get(context.getPackageName(), baseInfo);
        ServiceCache serviceCache = grsStorage == null ? null : grsStorage.getServiceCache();
        String packageName = "";
        if (serviceCache != null) {
            packageName = serviceCache.getAppName();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), packageName);
        }
        return packageName;
    }

    public GrsServiceConfig getServiceConfig() {
        return serviceConfig;
    }
    
    public GrsResponse resolve(ExecutorService executor, String serviceName,
        GrsLocalCache localCache) {
        GrsResponse result = null;
        if (appUrls == null || cacheUrls == null) {
            return result;
        }
        try {
            // Uses a 10 s default unless a service config supplies its own timeout.
            int timeout = 10;
            GrsServiceConfig config = getServiceConfig();
            if (config != null) {
                timeout = config.getTimeout();
            }
            ResolveTask resolveTask = new ResolveTask(this, executor, serviceName, localCache);
            Future<GrsResponse> future = executor.submit(resolveTask);
            // On timeout the ResolveTask is left running and null is returned.
            result = future.get(timeout, TimeUnit.SECONDS);
        } catch (CancellationException ex) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (ExecutionException ex) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        } catch (InterruptedException ex) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        } catch (TimeoutException ignored) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception ex) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        }
        return result;
    }

    public void setServiceConfig(GrsServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }
    
    @Override
    public synchronized void onResponse(GrsResponse grsResponse) {
        results.add(grsResponse);
        if (null != bestResponse && bestResponse.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        
        // A service-unavailable response is not treated as success; it stores a cache entry with
        // its max age and the current time under the request key.
        if (grsResponse.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            GrsCache.putEntry(baseInfo.getGrsParasKey(false, true, context),
                new GrsCache.CacheEntry(grsResponse.getMaxAge(), SystemClock.elapsedRealtime()));
            return;
        }
        
        if (!grsResponse.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        
        bestResponse = grsResponse;
        // The holder is notified once, for the first success only.
        clientHolder.onResolved(baseInfo, grsResponse, context, requestParams);
        // Cancels every live future except those whose app or cache URL at the same index equals
        // the response's getEtag value.
        for (int index = 0; index < futures.size(); index++) {
            if (!(appUrls.get(index)).equals(grsResponse.getEtag())
                && !(cacheUrls.get(index)).equals(grsResponse.getEtag()) && !futures.get(index).isCancelled()) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                futures.get(index).cancel(true);
            }
        }
    }
}
