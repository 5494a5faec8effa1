/*
 * Finds the main service's address, preferring the copy in the config cache and asking the server
 * when that copy is empty or expired. On a miss it first adds the main service to the stored
 * service list. It then either waits for a synchronous request and reads the address from its
 * result, or fires an asynchronous request and returns what the cache held. The holder supplies
 * both caches and the request handler.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlUtils;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;
import com.huawei.hms.framework.network.grs.utils.ExpireTimeUtils;

import org.json.JSONException;

/**
 * Holds only the context, base info and holder passed in; each call reads the holder's caches
 * fresh.
 */
public class GrsServiceResolver {
    private GrsClientHolder storage;

    private GrsBaseInfo baseInfo;

    private Context context;

    /**
     * Constructor.
     *
     * @param context  Context
     * @param storage  GrsClientHolder
     * @param baseInfo GrsBaseInfo
     */
    public GrsServiceResolver(Context context, GrsClientHolder storage, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.storage = storage;
    }

    /**
     * Resolve the service address from the cache or from the server.
     * @param needFetch If true, the server is queried synchronously and its result is used,
     *                  otherwise the server is queried asynchronously and the cached value is returned.
     * @return String
     */
    public String getServiceAddress(boolean needFetch) {
        String grsServiceUrl = storage.getConfigCache()
                .getString(StringDecoder.decode("")
                        .intern(), "");
        String mainService = StringDecoder.decode("").intern();
        String addressKey = StringDecoder.decode("").intern();
        // An empty result here forces a request below.
        String grsUrlParam = GrsUrlUtils.parseServiceUrl(grsServiceUrl, mainService, addressKey);
        Logger.i(StringDecoder.decode("")
                        .intern(),
                StringDecoder.decode("")
                        .intern() + grsUrlParam);
        long grsServiceExpire = 0;
        String expires = storage.getConfigCache()
                .getString(StringDecoder.decode("")
                        .intern(), StringDecoder.decode("").intern());
        // Only values matching the pattern are parsed; otherwise grsServiceExpire stays 0 and is
        // passed to isExpired as is.
        if (!TextUtils.isEmpty(expires) && expires.matches(StringDecoder.decode("")
                        .intern())) {
            try {
                grsServiceExpire = Long.parseLong(expires);
            } catch (NumberFormatException e) {
                Logger.w(StringDecoder.decode("").intern(),
                        StringDecoder.decode("")
                                .intern(), e);
            }
        }

        // Either an empty address or a lapsed expiry triggers a request; a usable cached address
        // is returned directly.
        if (TextUtils.isEmpty(grsUrlParam) || ExpireTimeUtils.isExpired(grsServiceExpire)) {
            GrsRequestParams grsRequestParams = new GrsRequestParams(baseInfo, context);
            grsRequestParams.addService(mainService);
            GrsLocalCache cache = storage.getServiceCache();
            if (cache != null) {
                String servicesCacheKey = StringDecoder.decode("").intern();
                String originJson = cache.getString(servicesCacheKey, "");
                String finalJson = null;
                try {
                    // The stored service list is merged with this request's service, so the main
                    // service is added to it; a merge error leaves the stored list as it was.
                    finalJson = ServiceListMerger.merge(originJson, grsRequestParams.toJson());
                } catch (JSONException e) {
                    Logger.w(StringDecoder.decode("")
                                    .intern(),
                            StringDecoder.decode("").intern(), e);
                }
                if (!TextUtils.isEmpty(finalJson)) {
                    cache.putString(servicesCacheKey, finalJson);
                }
            }
            // needFetch decides whether the caller waits on the network.
            if (needFetch) {
                GrsResponse response = storage.getRequestHandler().request(grsRequestParams, mainService, cache);
                // A null response keeps the cached address, which may be empty or expired.
                if (response != null) {
                    grsUrlParam = GrsUrlUtils.parseServiceUrl(response.getResultJson(), mainService, addressKey);
                }
                Logger.i(StringDecoder.decode("")
                                .intern(),
                        StringDecoder.decode("").intern() + grsUrlParam);
            } else {
                Logger.i(StringDecoder.decode("")
                                .intern(),
                        StringDecoder.decode("")
                                .intern());
                // The returned value is the cached one, possibly empty or stale; the async result
                // is not awaited here.
                storage.getRequestHandler().requestAsync(grsRequestParams, null, mainService, cache);
            }
        }
        return grsUrlParam;
    }
}
