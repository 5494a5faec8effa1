package com.huawei.hms.framework.network.grs.report;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own settings read from an asset: the services it asks for, app and SDK versions, the ttl. */
public class d {
    private List<String> services = new ArrayList<>();
    private String appVersion;
    private String sdkVersion;
    private int ttl;

    public void a(List<String> services) {
        this.services = services == null ? new ArrayList<String>() : services;
    }

    public List<String> a() {
        return services;
    }

    public void b(String appVersion) {
        this.appVersion = appVersion;
    }

    public String b() {
        return appVersion;
    }

    public void a(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String c() {
        return sdkVersion;
    }

    public void a(int ttl) {
        this.ttl = ttl;
    }

    public int d() {
        return ttl;
    }
}
