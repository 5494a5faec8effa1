package com.huawei.hms.framework.network.grs.client;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.fetch.GrsRequestHandler;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;

/**
 * Per-app state of the lookup: the preference caches and the request handler; stores what the server
 * answered (json and expiry) under the base info's parameter key.
 */
public class GrsClientHolder {
    private static final String EXPIRE_SUFFIX = "time";

    private final GrsLocalCache configCache;
    private final GrsLocalCache serviceCache;
    private final GrsRequestHandler requestHandler;

    public GrsClientHolder(Context context) {
        this.configCache = new GrsLocalCache(context, "grs_config_cache");
        this.serviceCache = new GrsLocalCache(context, "grs_service_cache");
        this.requestHandler = new GrsRequestHandler();
        this.requestHandler.setClientHolder(this);
    }

    public GrsLocalCache getConfigCache() {
        return configCache;
    }

    public GrsLocalCache getServiceCache() {
        return serviceCache;
    }

    public GrsRequestHandler getRequestHandler() {
        return requestHandler;
    }

    /** The cached server json of the base info's parameters, or "" when missing or expired. */
    public String getCachedJson(GrsBaseInfo baseInfo, Context context) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        String expire = configCache.getString(key + EXPIRE_SUFFIX, "0");
        long expireAt;
        try {
            expireAt = Long.parseLong(expire);
        } catch (NumberFormatException e) {
            expireAt = 0;
        }
        if (expireAt < System.currentTimeMillis()) {
            return "";
        }
        return configCache.getString(key, "");
    }

    /** Stores a successful server answer. */
    public void onResolved(GrsBaseInfo baseInfo, GrsResponse response, Context context, GrsRequestParams params) {
        if (response == null || !response.isSuccess()) {
            return;
        }
        String key = baseInfo.getGrsParasKey(false, true, context);
        configCache.putString(key, response.getResultJson());
        configCache.putString(key + EXPIRE_SUFFIX, response.getExpire());
    }
}
