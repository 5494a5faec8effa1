/*
 * Holds the parsed local route configuration: version, expiry time, app name and the services in a
 * concurrent map keyed by name.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The local route configuration: version, expiry, app name and the services by name. */
public class ServiceCache {
    private String version;
    private long expireAt;
    private String appName;
    /**
     * Concurrent, so lookups and puts from several threads are allowed; null keys and values are
     * not.
     */
    private final Map<String, GroupItem> groups = new ConcurrentHashMap<>(16);

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * A null name or group is skipped. Putting the same name twice keeps the last group.
     */
    public void putGroup(String name, GroupItem groupItem) {
        if (name != null && groupItem != null) {
            groups.put(name, groupItem);
        }
    }

    public GroupItem getGroup(String name) {
        return name == null ? null : groups.get(name);
    }

    /**
     * Returns the live map itself, so changes through it change this cache.
     */
    public Map<String, GroupItem> getGroups() {
        return groups;
    }
}
