/*
 * Parses configuration JSON text into the inherited parser state and reports 0 for success and -1
 * for failure. The constructor stores the country flag, then asks the inherited loadConfig for a
 * config and marks the parser loaded only when that call returns 0. parseConfig rebuilds
 * serviceCache from the header fields. parseDefaultConfig adds one GroupItem per service name to
 * the same cache, and parseCountryConfig fills countryGroups through the same server-list rules
 * that parseServiceItems uses. Every JSON key is obtained from StringDecoder at the point of use.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.DomainItem;
import com.huawei.hms.framework.network.grs.local.model.GroupItem;
import com.huawei.hms.framework.network.grs.local.model.ServiceCache;
import com.huawei.hms.framework.network.grs.local.model.ServiceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsConfigParser extends com.huawei.hms.framework.network.grs.local.LocalConfig {

    public GrsConfigParser(Context context, boolean isCountry) {
        // Stored before loadConfig runs, so the flag is already set for any parsing that call
        // triggers; when loadConfig returns non-zero, loaded keeps its previous value.
        this.countryCodeNeeded = isCountry;
        if (loadConfig(StringDecoder._se_v1("").intern(), context, false) == 0) {
            this.loaded = true;
        }
    }

    @Override
    public int parseConfig(String rawConfig) {
        JSONObject grsRoot;
        JSONObject apis;
        String version;
        long expireAt;
        JSONArray services;
        int i = -1;
        // Replaced before the text is even parsed, so a failed call still leaves an empty cache,
        // and any groups that parseDefaultConfig added earlier are dropped.
        this.serviceCache = new ServiceCache();
        try {
            // Each field is read in its own try, so each failure logs its own message and returns
            // -1 before any later field is read.
            grsRoot = new JSONObject(rawConfig);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            apis = grsRoot.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e2) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e2);
            return -1;
        }
        try {
            version = apis.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e3) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e3);
            return -1;
        }
        try {
            expireAt = apis.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e4) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e4);
            return -1;
        }
        try {
            services = apis.getJSONArray(StringDecoder._se_v1("").intern());
            // Version and expiry are recorded before the array is checked, so an empty services
            // array still leaves them in the cache. For example, [] returns -1 with both set,
            // while ["x"] returns 0; the array's contents are not parsed here.
            this.serviceCache.setVersion(version);
            this.serviceCache.setExpireAt(expireAt);
            if (!(services == null || services.length() == 0)) {
                i = 0;
            }
            return i;
        } catch (JSONException e5) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e5);
            return -1;
        }
    }

    /**
     * Builds one ServiceItem per key of servicePkgs, with the key as its id. Name and description
     * are required, and a missing one raises JSONException, which turns into an empty list.
     */
    public List<ServiceItem> parseServiceItems(JSONArray defaultDomains, JSONObject servicePkgs) {
        String mainPackageKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (servicePkgs == null || servicePkgs.length() == 0) {
            return new ArrayList();
        }
        try {
            List<ServiceItem> serviceItems = new ArrayList<>(16);
            Iterator<String> keyIterator = servicePkgs.keys();
            while (keyIterator.hasNext()) {
                String keyName = keyIterator.next();
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.setId(keyName);
                JSONObject service = servicePkgs.getJSONObject(keyName);
                serviceItem.setName(service.getString(StringDecoder._se_v1("").intern()));
                serviceItem.setDescription(service.getString(StringDecoder._se_v1("").intern()));
                String serviceServerNormalKey = StringDecoder._se_v1("").intern();
                JSONArray serviceServers = null;
                // The first decoded key wins when a service has both server arrays; the second is
                // only a fallback.
                if (service.has(mainPackageKey)) {
                    serviceServers = service.getJSONArray(mainPackageKey);
                } else if (service.has(serviceServerNormalKey)) {
                    serviceServers = service.getJSONArray(serviceServerNormalKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                Set<String> serviceList = new HashSet<>(16);
                // One service without servers aborts the whole call. If the third of three
                // services has none, the two items already built are discarded and an empty list
                // is returned.
                if (serviceServers == null || serviceServers.length() == 0) {
                    return new ArrayList();
                }
                for (int j = 0; j < serviceServers.length(); j++) {
                    // A non-string element throws ClassCastException, which the JSONException
                    // handler does not catch. The set collapses duplicates, so ["a","a","b"]
                    // yields two entries.
                    serviceList.add((String) serviceServers.get(j));
                }
                serviceItem.setServices(serviceList);
                serviceItems.add(serviceItem);
            }
            return serviceItems;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList();
        }
    }

    @Override
    public int parseCountryConfig(String countryConf) {
        JSONObject rootObj;
        JSONObject pkgsJson;
        String mainPackageKey = StringDecoder._se_v1("").intern();
        String defaultPkgKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Reset first so the list holds only this call's items. A -1 returned partway through
        // still leaves the items added before the failure.
        this.countryGroups = new ArrayList<>(16);
        try {
            rootObj = new JSONObject(countryConf);
            String defaultNormalKey = StringDecoder._se_v1("").intern();
            // The group object comes from the first decoded key if present, otherwise from the
            // second; with neither, the method returns -1.
            if (rootObj.has(defaultPkgKey)) {
                pkgsJson = rootObj.getJSONObject(defaultPkgKey);
            } else if (rootObj.has(defaultNormalKey)) {
                pkgsJson = rootObj.getJSONObject(defaultNormalKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                pkgsJson = null;
            }
            if (pkgsJson == null) {
                return -1;
            }
            if (pkgsJson.length() != 0) {
                Iterator<String> keyIterator = pkgsJson.keys();
                while (true) {
                    if (keyIterator.hasNext()) {
                        String keyName = keyIterator.next();
                        ServiceItem serviceItem = new ServiceItem();
                        serviceItem.setId(keyName);
                        JSONObject serviceJson = pkgsJson.getJSONObject(keyName);
                        serviceItem.setName(serviceJson.getString(StringDecoder._se_v1("").intern()));
                        serviceItem.setDescription(serviceJson.getString(StringDecoder._se_v1("").intern()));
                        String serviceServerNormalKey = StringDecoder._se_v1("").intern();
                        JSONArray serviceServers = null;
                        if (serviceJson.has(mainPackageKey)) {
                            serviceServers = serviceJson.getJSONArray(mainPackageKey);
                        } else if (serviceJson.has(serviceServerNormalKey)) {
                            serviceServers = serviceJson.getJSONArray(serviceServerNormalKey);
                        } else {
                            Logger.w(tag, StringDecoder._se_v1("").intern());
                        }
                        Set<String> serviceList = new HashSet<>(16);
                        if (serviceServers == null || serviceServers.length() == 0) {
                            // Unlike parseServiceItems, this exits with -1 and keeps earlier
                            // entries in countryGroups instead of clearing them.
                            return -1;
                        }
                        for (int j = 0; j < serviceServers.length(); j++) {
                            serviceList.add((String) serviceServers.get(j));
                        }
                        serviceItem.setServices(serviceList);
                        this.countryGroups.add(serviceItem);
                    } else {
                        return 0;
                    }
                }
            } else {
                // An empty group object is accepted as a valid, empty configuration
                return 0;
            }
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseDefaultConfig(String defConf) {
        JSONObject rootObj;
        JSONObject defConfObj;
        String mainPackageKey = StringDecoder._se_v1("").intern();
        String defaultNormalKey = StringDecoder._se_v1("").intern();
        String defaultPkgKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            rootObj = new JSONObject(defConf);
            defConfObj = rootObj.getJSONObject(StringDecoder._se_v1("").intern());
            Iterator<String> apiIter = defConfObj.keys();
            while (apiIter.hasNext()) {
                String apiName = apiIter.next();
                GroupItem serviceGroup = new GroupItem();
                serviceGroup.setId(apiName);
                // A service is only parsed the first time its name is seen, and only when enabled
                if (this.serviceNames.contains(apiName)) {
                    continue;
                }
                // The name is recorded before the flag check, so when countryCodeNeeded is false
                // names are still collected but no group is built. A later call skips those names
                // even though it has the flag set.
                this.serviceNames.add(apiName);
                if (!this.countryCodeNeeded) {
                    continue;
                }
                JSONObject serviceJson = defConfObj.getJSONObject(apiName);
                serviceGroup.setName(serviceJson.getString(StringDecoder._se_v1("").intern()));
                // The host array is required, and each element must be a JSON object; any other
                // element throws ClassCastException, which escapes this method.
                JSONArray hostArray = serviceJson.getJSONArray(StringDecoder._se_v1("").intern());
                int i = 0;
                while (i < hostArray.length()) {
                    JSONObject host = (JSONObject) hostArray.get(i);
                    DomainItem domainItem = new DomainItem();
                    String domainNormalKey = StringDecoder._se_v1("").intern();
                    // Domain name lookup order is the first decoded key, then the second, then a
                    // decoded fallback name, so a domain always receives some name.
                    if (host.has(mainPackageKey)) {
                        domainItem.setName(host.getString(mainPackageKey));
                    } else if (host.has(domainNormalKey)) {
                        domainItem.setName(host.getString(domainNormalKey));
                    } else {
                        Logger.v(tag, StringDecoder._se_v1("").intern());
                        domainItem.setName(StringDecoder._se_v1("").intern());
                    }
                    // Each host must carry this variables object, and every value in it is read as
                    // a string into the map.
                    JSONObject customVars = host.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> variables = new HashMap<>(16);
                    Iterator<String> varIter = customVars.keys();
                    while (varIter.hasNext()) {
                        String varName = varIter.next();
                        variables.put(varName, customVars.getString(varName));
                    }
                    domainItem.setVariables(variables);
                    // Domains are keyed by their name, so hosts that share a name, for example two
                    // using the fallback, map to the same key.
                    serviceGroup.addDomain(domainItem.getName(), domainItem);
                    i++;
                }
                List<ServiceItem> serviceItems = null;
                // Service items are optional. With neither key present, null is passed to
                // setServiceItems rather than an empty list.
                if (serviceJson.has(defaultPkgKey)) {
                    serviceItems = parseServiceItems(null, serviceJson.getJSONObject(defaultPkgKey));
                } else if (serviceJson.has(defaultNormalKey)) {
                    serviceItems = parseServiceItems(null, serviceJson.getJSONObject(defaultNormalKey));
                } else {
                    Logger.v(tag, StringDecoder._se_v1("").intern());
                }
                serviceGroup.setServiceItems(serviceItems);
                // Created lazily so groups can be stored even when parseConfig has not run; a
                // later parseConfig call replaces this cache.
                if (this.serviceCache == null) {
                    this.serviceCache = new ServiceCache();
                }
                this.serviceCache.putGroup(apiName, serviceGroup);
            }
            return 0;
        } catch (JSONException e) {
            // Groups and names stored for earlier services stay in place when a later service
            // fails here.
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }
}
