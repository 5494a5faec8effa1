package com.huawei.hms.framework.network.grs;

import android.content.Context;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.LocalConfig;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;
import com.huawei.hms.framework.network.grs.config.GrsConfigParser;
import com.huawei.hms.framework.network.grs.config.GrsStorage;

import java.util.Map;

/**
 * Service-address lookup of one app and country set: {@code synGetGrsUrl(service, key)} gives the url of a key
 * of a service. Local side: the route configuration shipped in the APK assets (shared per app through
 * {@link GrsStorage}). Server side: the answer cached in preferences while not expired, else the lookup server
 * (roots from {@code GrsServiceConfigAdapter}) is asked and its answer stored.
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsStorage storage;
    private final GrsClientHolder holder;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            throw new NullPointerException("context and base info are required");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseInfo = grsBaseInfo.copy();
        GrsStorage existing = GrsStorage.get(this.context.getPackageName(), this.baseInfo);
        this.storage = existing != null ? existing
                : GrsStorage.register(this.context, this.baseInfo, new GrsConfigParser(this.context, true));
        this.holder = new GrsClientHolder(this.context);
    }

    /** All {key: url} of a service, or null when the service is unknown for these countries. */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        LocalConfig config = storage.getConfig();
        if (config == null) {
            return null;
        }
        return config.getServiceValues(context, holder, baseInfo, serviceName, true);
    }

    /** The url of a key of a service, or null. */
    public String synGetGrsUrl(String serviceName, String key) {
        Map<String, String> urls = synGetGrsUrls(serviceName);
        String url = urls == null ? null : urls.get(key);
        if (TextUtils.isEmpty(url)) {
            url = GrsUrlUtils.parseServiceUrl(holder.getCachedJson(baseInfo, context), serviceName, key);
        }
        if (TextUtils.isEmpty(url)) {
            GrsRequestParams params = new GrsRequestParams(baseInfo, context);
            params.addService(serviceName);
            GrsResponse response = holder.getRequestHandler().request(params, serviceName, holder.getServiceCache());
            if (response != null && response.isSuccess()) {
                url = GrsUrlUtils.parseServiceUrl(response.getResultJson(), serviceName, key);
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = null;
            Logger.w(TAG, "no url for", serviceName, key);
        }
        return url;
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }
}
