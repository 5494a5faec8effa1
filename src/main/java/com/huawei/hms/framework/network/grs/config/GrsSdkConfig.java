package com.huawei.hms.framework.network.grs.config;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own settings read from an asset: the services it asks for, app and SDK versions, the ttl. */
public class GrsSdkConfig {
    private List<String> services = new ArrayList<>();
    private String appVersion;
    private String sdkVersion;
    private int ttl;

    public void setServices(List<String> services) {
        this.services = services == null ? new ArrayList<String>() : services;
    }

    public List<String> getServices() {
        return services;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getTtl() {
        return ttl;
    }
}
