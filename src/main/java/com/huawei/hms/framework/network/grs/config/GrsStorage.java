package com.huawei.hms.framework.network.grs.config;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.LocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceCache;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The local route configuration of one app (package name + app name), shared by all clients of it. */
public class GrsStorage {
    private static final Map<String, GrsStorage> INSTANCES = new ConcurrentHashMap<>(16);

    private final LocalConfig config;

    GrsStorage(LocalConfig config) {
        this.config = config;
    }

    private static String key(String packageName, GrsBaseInfo baseInfo) {
        return packageName + "#" + (baseInfo == null ? "" : baseInfo.getGrsParasKey(false, true, null));
    }

    /** Registers the configuration read for an app and maps its country groups for the base info. */
    public static GrsStorage register(Context context, GrsBaseInfo baseInfo, LocalConfig config) {
        config.mapCountryGroups(baseInfo);
        GrsStorage storage = new GrsStorage(config);
        INSTANCES.put(key(context.getPackageName(), baseInfo), storage);
        return storage;
    }

    public static GrsStorage get(String packageName, GrsBaseInfo baseInfo) {
        return INSTANCES.get(key(packageName, baseInfo));
    }

    /** Same as {@link #get}, never null. */
    public static GrsStorage getInstance(String packageName, GrsBaseInfo baseInfo) {
        GrsStorage storage = get(packageName, baseInfo);
        return storage == null ? new GrsStorage(null) : storage;
    }

    public LocalConfig getConfig() {
        return config;
    }

    public ServiceCache getServiceCache() {
        return config == null ? null : config.getServiceCache();
    }

    public Set<String> getServiceNames() {
        return config == null ? Collections.<String>emptySet() : config.getServiceNames();
    }
}
