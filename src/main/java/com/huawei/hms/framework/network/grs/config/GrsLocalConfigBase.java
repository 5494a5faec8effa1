package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.DomainItem;
import com.huawei.hms.framework.network.grs.local.model.GroupItem;
import com.huawei.hms.framework.network.grs.local.model.ServiceCache;
import com.huawei.hms.framework.network.grs.local.model.ServiceItem;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The route configuration read from an APK asset: services → domains → {key: url}, and country groups. */
public abstract class GrsLocalConfigBase {
    private static final String TAG = "GrsLocalConfigBase";

    protected ServiceCache serviceConfig;
    protected List<ServiceItem> countryGroups = new ArrayList<>(16);
    protected boolean loaded = false;
    protected boolean countryEnabled = false;
    protected Set<String> serviceNames = new HashSet<>(16);

    public abstract int parseRawConfig(String rawConfig);

    public abstract int parseCountryConfig(String countryConf);

    public abstract int parseDefaultConfig(String defConf);

    /** Reads the asset and parses app info, country groups and services; 0 when the services were read. */
    protected int loadConfig(String assetName, Context context, boolean required) {
        String content = AssetReader.readAsset(assetName, context);
        if (TextUtils.isEmpty(content)) {
            Logger.w(TAG, "no local route config", assetName);
            return -1;
        }
        if (parseRawConfig(content) != 0 && required) {
            return -1;
        }
        parseCountryConfig(content);
        return parseDefaultConfig(content);
    }

    public ServiceCache getServiceConfig() {
        return serviceConfig;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /** The country to use for the base info: served, then registered, then issue country. */
    public static String pickCountry(GrsBaseInfo baseInfo) {
        if (baseInfo == null) {
            return null;
        }
        for (String c : new String[] {baseInfo.getSerCountry(), baseInfo.getRegCountry(), baseInfo.getIssueCountry()}) {
            if (!TextUtils.isEmpty(c)) {
                return c.toUpperCase(java.util.Locale.ENGLISH);
            }
        }
        return null;
    }

    /** The {key: url} map of a service for the base info's country, or null. */
    public Map<String, String> getServiceUrls(GrsBaseInfo baseInfo, String service) {
        if (!loaded || serviceConfig == null) {
            return null;
        }
        GroupItem group = serviceConfig.getGroup(service);
        String country = pickCountry(baseInfo);
        if (group == null || country == null) {
            return null;
        }
        List<ServiceItem> groups = group.getServiceItems();
        if (groups == null || groups.isEmpty()) {
            groups = countryGroups;
        }
        if (groups == null) {
            return null;
        }
        for (ServiceItem item : groups) {
            if (item.getServices() != null && item.getServices().contains(country)) {
                DomainItem domain = group.getDomain(item.getId());
                return domain == null ? null : domain.getVariables();
            }
        }
        return null;
    }
}
