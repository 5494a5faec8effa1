/*
 * Models one service of the local route configuration: an id, a name, its domains by name and a
 * list of country groups. Domains can be added from several threads.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One service: its id, its country source name, its domains and its own country groups. */
public class GroupItem {
    private String id;
    private String name;
    /**
     * The map is concurrent, and it rejects null keys and values, so addDomain and getDomain
     * screen nulls first.
     */
    private final Map<String, DomainItem> domains = new ConcurrentHashMap<>(16);
    /**
     * Stays null until setServiceItems is called; readers must check for that.
     */
    private List<ServiceItem> serviceItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name or item is ignored without an error. An existing name is replaced.
     */
    public void addDomain(String domainName, DomainItem domainItem) {
        if (domainName != null && domainItem != null) {
            domains.put(domainName, domainItem);
        }
    }

    public DomainItem getDomain(String domainName) {
        return domainName == null ? null : domains.get(domainName);
    }

    public List<ServiceItem> getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(List<ServiceItem> serviceItems) {
        this.serviceItems = serviceItems;
    }
}
