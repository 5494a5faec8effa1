package com.huawei.hms.framework.network.grs.local;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class initializes local GRS configuration.
 */
public abstract class LocalConfig {
    /**
     * Local service configuration, keyed by service name.
     */
    protected com.huawei.hms.framework.network.grs.local.model.ServiceCache serviceCache;

    /**
     * Country group domains, keyed by country code.
     */
    protected Map<String, String> countryGroupMap = new ConcurrentHashMap<>(16);

    /**
     * Whether the configuration may be queried.
     */
    protected boolean loaded = false;

    /**
     * Country groups parsed from the configuration.
     */
    protected List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> countryGroups;

    /**
     * Whether country groups and service details are parsed.
     * <p>
     * Default value is false.
     */
    protected boolean countryCodeNeeded = false;

    /**
     * Set collection for local config service names.
     */
    protected Set<String> serviceNames = new HashSet<>(16);

    /**
     * Get the local service configuration.
     *
     * @return the local service configuration
     */
    public com.huawei.hms.framework.network.grs.local.model.ServiceCache getServiceCache() {
        return serviceCache;
    }

    /**
     * Get a value of the configuration of a service.
     *
     * @param ctx Context object
     * @param grsClientHolder object passed on to the country lookup
     * @param baseInfo a {@link GrsBaseInfo} object
     * @param service configuration name
     * @param propName property name corresponding to GRS configuration type
     * @param errorFlag flag passed on to the country lookup
     *
     * @return the result of the configuration value get
     */
    public String getServiceValue(Context ctx, com.huawei.hms.framework.network.grs.client.GrsClientHolder grsClientHolder, GrsBaseInfo baseInfo,
            String service, String propName, boolean errorFlag) {
        Map<String, String> countryMap = getServiceValues(ctx, grsClientHolder, baseInfo, service, errorFlag);

        if (null == countryMap) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    service);
            return null;
        }
        return countryMap.get(propName);
    }

    /**
     * Parse country config content according to the fixed format.
     *
     * @param content Content string
     * @return parse country config result
     */
    public abstract int parseCountryConfig(String content);

    /**
     * Get the configuration values of a service.
     * <p>
     * Uses the service's own country groups if it has any, else {@link #countryGroupMap}.
     *
     * @param context Context object
     * @param grsClientHolder object passed on to the country lookup
     * @param grsBaseInfo a {@link GrsBaseInfo} object
     * @param service configuration name
     * @param errorFlag flag passed on to the country lookup
     *
     * @return the map of the configuration value get
     */
    public Map<String, String> getServiceValues(Context context, com.huawei.hms.framework.network.grs.client.GrsClientHolder grsClientHolder,
            GrsBaseInfo grsBaseInfo, String service, boolean errorFlag) {
        if (!loaded) {
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.ServiceCache serviceConfig = serviceCache;
        String tag = StringDecoder._se_v1("").intern();
        if (null == serviceConfig) {
            Logger.w(tag,
                    StringDecoder._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.GroupItem groupItem = serviceConfig.getGroup(service);
        if (null == groupItem) {
            Logger.w(tag,
                    StringDecoder._se_v1("").intern(),
                    service);
            return null;
        }

        String countryCode = CountryCodeResolver.resolve(context, grsClientHolder, groupItem.getId(), grsBaseInfo, errorFlag);
        if (null == countryCode) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), groupItem.getId());
            return null;
        }

        Map<String, String> tempCountry = countryGroupMap;
        List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> collectServiceItems = groupItem.getServiceItems();
        if (null != collectServiceItems && collectServiceItems.size() != 0) {
            tempCountry = buildCountryMap(collectServiceItems, grsBaseInfo, countryCode);
        }

        String serviceName = tempCountry.get(countryCode);

        com.huawei.hms.framework.network.grs.local.model.DomainItem domainItem = groupItem.getDomain(serviceName);
        if (null == domainItem) {
            return null;
        }
        return domainItem.getVariables();
    }

    /**
     * Initialize assets to load configuration files.
     *
     * @param assetsName the configuration file name under the assets directory
     * @param context environment Context
     * @param required whether a failure to load the named file is an error
     * @return load assets result
     */
    protected int loadConfig(String assetsName, Context context, boolean required) {
        if (loadAsset(assetsName, context) != 0 && required) {
            return -1;
        }
        loadMatchingAssets(context);
        return 0;
    }

    /**
     * Method for parsing default configuration.
     *
     * @param content the configuration file content under the assets directory
     * @return parse result
     */
    public abstract int parseDefaultConfig(String content);

    /**
     * Method for parsing all other GRS configuration values.
     *
     * @param content the configuration file content under the assets directory
     * @return parse result
     */
    public abstract int parseConfig(String content);

    /**
     * Iterate through all configuration files that match the pattern to load them.
     *
     * @param context an environment Context
     * @return 0 if at least one file was loaded, else -1
     */
    private int loadMatchingAssets(Context context) {
        // find all assets config file.
        String classTag = StringDecoder._se_v1("").intern();
        int result = -1;
        try {
            AssetManager assetmanager = context.getAssets();
            String[] assets = assetmanager.list("");
            if (assets == null || assets.length <= 0) {
                return result;
            }
            for (String asset : assets) {
                // unused config file will not be loaded.
                if (Pattern.matches(StringDecoder._se_v1("").intern(), asset)
                        && parseServiceFile(com.huawei.hms.framework.network.grs.utils.AssetReader.readAsset(asset, context)) == 0) {
                    Logger.i(classTag,
                            StringDecoder._se_v1("").intern());
                    result = 0;
                }
            }
        } catch (IOException e) {
            Logger.w(classTag,
                    StringDecoder._se_v1("").intern());
        }
        return result;
    }

    /**
     * Load and parse one configuration file.
     *
     * @param assetsName the configuration file name under the assets directory
     * @param context an environment Context
     * @return read assets file result
     */
    private int loadAsset(String assetsName, Context context) {
        String content = com.huawei.hms.framework.network.grs.utils.AssetReader.readAsset(assetsName, context);
        if (parseConfigFile(content) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return 0;
        }
        return -1;
    }

    /**
     * Construct the mapping relationship between the country code of the request and the GroupName.
     *
     * @param collectServiceItems the mapping relationship between the country and GroupName in the configuration file
     * @param grsBaseInfo base information in GRS
     * @param countryCode Device country code
     * @return CountryMap mapping relationship between country code and GroupName
     */
    private Map<String, String> buildCountryMap(List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> collectServiceItems,
            GrsBaseInfo grsBaseInfo, String countryCode) {
        Map<String, String> countryDomainTemp = new ConcurrentHashMap<>(16);

        // adds the default configuration.
        countryDomainTemp.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.ServiceItem cItem : collectServiceItems) {
            if (cItem.getServices().contains(grsBaseInfo.getIssueCountry())) {
                countryDomainTemp.put(grsBaseInfo.getIssueCountry(), cItem.getId());
            }

            if (cItem.getServices().contains(grsBaseInfo.getRegCountry())) {
                countryDomainTemp.put(grsBaseInfo.getRegCountry(), cItem.getId());
            }

            if (cItem.getServices().contains(grsBaseInfo.getSerCountry())) {
                countryDomainTemp.put(grsBaseInfo.getSerCountry(), cItem.getId());
            }

            if (cItem.getServices().contains(countryCode)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                countryDomainTemp.put(countryCode, cItem.getId());
            }
        }
        return countryDomainTemp;
    }

    /**
     * Fill {@link #countryGroupMap} from the parsed country groups, then drop the groups.
     *
     * @param grsBaseInfo base information in GRS
     */
    public void mapCountryGroups(GrsBaseInfo grsBaseInfo) {
        // adds the default configuration.
        countryGroupMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> groups = countryGroups;
        if (groups != null && !groups.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.ServiceItem cItem : countryGroups) {
                if (cItem.getServices().contains(grsBaseInfo.getIssueCountry())) {
                    countryGroupMap.put(grsBaseInfo.getIssueCountry(), cItem.getId());
                }

                if (cItem.getServices().contains(grsBaseInfo.getRegCountry())) {
                    countryGroupMap.put(grsBaseInfo.getRegCountry(), cItem.getId());
                }

                if (cItem.getServices().contains(grsBaseInfo.getSerCountry())) {
                    countryGroupMap.put(grsBaseInfo.getSerCountry(), cItem.getId());
                }
            }
            countryGroups = null;
        }
    }

    /**
     * Read the configuration file contents.
     *
     * @param content the content of read configuration files
     * @return load configuration file result
     */
    private int parseConfigFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        int result;

        // verifies the content format of the configuration file.
        if (countryCodeNeeded) {
            result = parseCountryConfig(content);
            if (result != 0) {
                return result;
            }
        }

        result = parseConfig(content);
        if (result != 0) {
            return result;
        }

        return parseDefaultConfig(content);
    }

    /**
     * parse configuration file.
     *
     * @param content the content of read configuration files
     * @return parse configuration file result
     */
    private int parseServiceFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        // Parse the country groups only while none are held.
        if (countryCodeNeeded && ((countryGroups == null) || countryGroups.isEmpty())) {
            int result = loadCountryGroups(content);
            if (result != 0) {
                return result;
            }
        }

        int serviceNodesResult = parseServiceConfig(content);
        if (serviceNodesResult != 0) {
            return serviceNodesResult;
        }

        return 0;
    }

    /**
     * parse country list configuration file.
     *
     * @param collectServiceItems the country groups as a Json Array
     * @return the parsed country groups, empty on error or if a group has no countries
     */
    public List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> parseCountryGroups(JSONArray collectServiceItems) {
        String countriesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (null == collectServiceItems || collectServiceItems.length() == 0) {
            return new ArrayList<>();
        }

        try {
            List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> countryGroups = new ArrayList<>(16);
            for (int i = 0; i < collectServiceItems.length(); i++) {
                JSONObject service = collectServiceItems.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.ServiceItem countryGroup =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceItem();

                countryGroup.setId(service.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setName(service.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setDescription(service.getString(StringDecoder._se_v1("").intern()));
                JSONArray countries = null;
                boolean hasCountries = service.has(countriesKey);
                String fallbackKey = StringDecoder._se_v1("").intern();
                if (hasCountries) {
                    countries = service.getJSONArray(countriesKey);
                } else if (service.has(fallbackKey)) {
                    countries = service.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }

                Set<String> countrySet = new HashSet<>(16);
                if (null == countries || countries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countries.length(); j++) {
                    countrySet.add((String) countries.get(j));
                }
                countryGroup.setServices(countrySet);
                countryGroups.add(countryGroup);
            }
            return countryGroups;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Get the names of the services already parsed.
     *
     * @return the service names
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * Method for parsing assets service config to update {@link #serviceCache}.
     *
     * @param services of groupName Json Array
     * @throws JSONException when Json error occurs.
     */
    protected void parseServices(JSONArray services) throws JSONException {
        if (null == services || services.length() == 0) {
            return;
        }

        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.GroupItem groupItem =
                    new com.huawei.hms.framework.network.grs.local.model.GroupItem();
            // 1.Parse the Service Name.
            String groupName = service.getString(StringDecoder._se_v1("").intern());
            groupItem.setId(groupName);
            if (!serviceNames.contains(groupName)) {
                serviceNames.add(groupName);
            } else {
                continue;
            }

            if (!countryCodeNeeded) {
                continue;
            }
            groupItem.setName(service.getString(StringDecoder._se_v1("").intern()));

            // 2.Parse list element to domain.
            JSONArray domainArray = service.getJSONArray(StringDecoder._se_v1("").intern());
            String tag = StringDecoder._se_v1("").intern();
            for (int j = 0; j < domainArray.length(); j++) {
                JSONObject domain = (JSONObject) domainArray.get(j);

                com.huawei.hms.framework.network.grs.local.model.DomainItem itemDomain =
                        new com.huawei.hms.framework.network.grs.local.model.DomainItem();
                String serviceId;
                // 3.get serviceId of configuration file.
                String serviceIdKey = StringDecoder._se_v1("").intern();
                if (domain.has(serviceIdKey)) {
                    serviceId = domain.getString(serviceIdKey);
                } else {
                    serviceIdKey = StringDecoder._se_v1("").intern();
                    if (domain.has(serviceIdKey)) {
                        serviceId = domain.getString(serviceIdKey);
                    } else {
                        Logger.v(tag, StringDecoder._se_v1("").intern());
                        serviceId = StringDecoder._se_v1("").intern();
                    }
                }
                itemDomain.setName(serviceId);

                // 4.parse service tag and url resource.
                JSONObject urlList = domain.getJSONObject(StringDecoder._se_v1("").intern());
                Map<String, String> domainMap = new HashMap<>(16);
                Iterator<String> iterator = urlList.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    domainMap.put(key, urlList.getString(key));
                }
                itemDomain.setVariables(domainMap);
                groupItem.addDomain(itemDomain.getName(), itemDomain);
            }

            List<com.huawei.hms.framework.network.grs.local.model.ServiceItem> collectServiceItems = null;

            // 5.parse country groups.
            String groupsKey = StringDecoder._se_v1("").intern();
            if (service.has(groupsKey)) {
                collectServiceItems = parseCountryGroups(service.getJSONArray(groupsKey));
            } else {
                groupsKey = StringDecoder._se_v1("").intern();
                if (service.has(groupsKey)) {
                    collectServiceItems = parseCountryGroups(service.getJSONArray(groupsKey));
                } else {
                    Logger.i(tag, StringDecoder._se_v1("").intern());
                }
            }

            groupItem.setServiceItems(collectServiceItems);

            if (null == serviceCache) {
                serviceCache = new com.huawei.hms.framework.network.grs.local.model.ServiceCache();
            }
            serviceCache.putGroup(groupName, groupItem);
        }
    }

    /**
     * Parse the country groups of a configuration file into {@link #countryGroups}.
     *
     * @param content of configuration file works in Json
     * @return parse result, data flag
     */
    public int loadCountryGroups(String content) {
        // the keyName of json file.
        String groupsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        countryGroups = new ArrayList<>(16);

        try {
            JSONObject content_json = new JSONObject(content);
            JSONArray uriPath = null;
            boolean hasGroups = content_json.has(groupsKey);
            String fallbackKey = StringDecoder._se_v1("").intern();
            if (hasGroups) {
                uriPath = content_json.getJSONArray(groupsKey);
            } else if (content_json.has(fallbackKey)) {
                groupsKey = fallbackKey;
                uriPath = content_json.getJSONArray(groupsKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
            }

            if (null == uriPath) {
                return -1;
            }

            countryGroups.addAll(parseCountryGroups(uriPath));
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(),
                    e);
            return -1;
        }
        return 0;
    }

    /**
     * Reads whether the configuration may be queried.
     *
     * @return boolean flag of resolved configurations
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Parse assets service configuration json.
     *
     * @param content of configuration file works in Json
     * @return parse service Json result
     */
    public int parseServiceConfig(String content) {
        try {
            JSONObject content_json = new JSONObject(content);
            JSONArray services = content_json.getJSONArray(StringDecoder._se_v1("").intern());
            parseServices(services);
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }
}
