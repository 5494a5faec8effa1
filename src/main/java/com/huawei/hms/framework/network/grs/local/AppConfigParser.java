/*
 * Parses the app's local routing configuration JSON into the serviceCache and countryGroups fields
 * inherited from LocalConfig. The constructor sets countryCodeNeeded and then calls loadConfig.
 * loadConfig reads the named asset and, when countryCodeNeeded is set, runs parseCountryConfig
 * before parseConfig and parseDefaultConfig, stopping at the first nonzero result. Other matching
 * assets are merged in only if that file succeeds. The loaded flag, which gates every later query
 * in getServiceValues, is set only when that first file parses.
 */
package com.huawei.hms.framework.network.grs.local;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the local GRS configuration.
 */
public class AppConfigParser extends LocalConfig {
    public AppConfigParser(Context context, boolean isCountryCodeNeeded) {
        // Must be set before loadConfig, because parseConfigFile reads it to decide whether
        // country groups are parsed and parseServices reads it to decide whether domains are kept.
        countryCodeNeeded = isCountryCodeNeeded;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        String TAG = He269d5a8._se_v1("").intern();
        Logger.i(TAG, He269d5a8._se_v1("").intern() + appConfigName);
        // An empty app config name falls back to a decoded default asset name; with required true,
        // a failure here returns -1 and skips the other matching assets.
        int ret = loadConfig(TextUtils.isEmpty(appConfigName) ? He269d5a8._se_v1("").intern() : appConfigName, context,
                true);
        if (0 == ret) {
            loaded = true;
        }
    }

    @Override
    public int parseConfig(String grsJson) {
        String serviceKey = He269d5a8._se_v1("").intern();

        // A fresh cache replaces any earlier one, so groups parsed before this call are dropped,
        // while serviceNames is not reset and still makes parseServices skip names it has seen.
        serviceCache = new com.huawei.hms.framework.network.grs.local.model.ServiceCache();
        JSONObject rawConfigJSON;
        try {
            rawConfigJSON = new JSONObject(grsJson);
        } catch (JSONException e) {
            Logger.w(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern(), e);
            return -1;
        }
        JSONObject configObject;
        try {
            // Only the first object of the decoded array is read; a missing key or an empty array
            // throws and gives -1.
            configObject = rawConfigJSON.getJSONArray(He269d5a8._se_v1("").intern()).getJSONObject(0);
        } catch (JSONException e) {
            Logger.w(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern(), e);
            return -1;
        }
        try {
            serviceCache.setAppName(configObject.getString(He269d5a8._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern(), e);
            return -1;
        }
        try {
            // This array must exist and be nonempty or the whole config is rejected, though its
            // contents are not read here.
            JSONArray serviceArray = configObject.getJSONArray(He269d5a8._se_v1("").intern());
            if (serviceArray == null || serviceArray.length() == 0) {
                return -1;
            }
            // The services list is optional; without it parsing still succeeds and groups come
            // only from parseDefaultConfig.
            if (configObject.has(serviceKey)) {
                JSONArray servicesArray = configObject.getJSONArray(serviceKey);
                parseServices(servicesArray);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern(), e);
        }
        return -1;
    }

    @Override
    public int parseCountryConfig(String countryJson) {
        String serviceKey = He269d5a8._se_v1("").intern();
        String groupKey = He269d5a8._se_v1("").intern();
        String TAG = He269d5a8._se_v1("").intern();
        // Rebuilt on each call; a -1 return part way through leaves the groups read before the
        // failing one in place.
        countryGroups = new ArrayList<>(16);
        try {
            JSONObject countryObject = new JSONObject(countryJson);
            JSONArray groupsArray;
            if (countryObject.has(groupKey)) {
                groupsArray = countryObject.getJSONArray(groupKey);
            } else if (countryObject.has(He269d5a8._se_v1("").intern())) {
                groupsArray = countryObject.getJSONArray(He269d5a8._se_v1("").intern());
            } else {
                Logger.e(TAG, He269d5a8._se_v1("").intern());
                groupsArray = null;
            }
            if (groupsArray == null) {
                return -1;
            }
            // An empty group array is success with no groups, unlike a missing one, which gives
            // -1.
            if (groupsArray.length() == 0) {
                return 0;
            }
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject umbrellaGroup = groupsArray.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.ServiceItem umbrellaItem =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceItem();
                umbrellaItem.setId(umbrellaGroup.getString(He269d5a8._se_v1("").intern()));
                umbrellaItem.setName(umbrellaGroup.getString(He269d5a8._se_v1("").intern()));
                umbrellaItem.setDescription(umbrellaGroup.getString(He269d5a8._se_v1("").intern()));
                JSONArray countryInGroup;
                if (umbrellaGroup.has(serviceKey)) {
                    countryInGroup = umbrellaGroup.getJSONArray(serviceKey);
                } else if (umbrellaGroup.has(He269d5a8._se_v1("").intern())) {
                    countryInGroup = umbrellaGroup.getJSONArray(He269d5a8._se_v1("").intern());
                } else {
                    Logger.w(TAG, He269d5a8._se_v1("").intern());
                    countryInGroup = null;
                }
                Set<String> countrySet = new HashSet<>(16);
                if (countryInGroup == null || countryInGroup.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < countryInGroup.length(); j++) {
                    countrySet.add((String) countryInGroup.get(j));
                }
                umbrellaItem.setServices(countrySet);
                countryGroups.add(umbrellaItem);
            }
        } catch (JSONException e) {
            Logger.w(TAG, He269d5a8._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseDefaultConfig(String defaultJson) {
        return parseServiceConfig(defaultJson);
    }
}
