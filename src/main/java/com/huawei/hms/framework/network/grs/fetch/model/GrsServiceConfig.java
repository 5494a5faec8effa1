package com.huawei.hms.framework.network.grs.fetch.model;

import java.util.ArrayList;
import java.util.List;

/** Where the lookup server is: root urls, the path format (with the app name) and suffix, the overall timeout. */
public class GrsServiceConfig {
    private List<String> urls = new ArrayList<>();
    private String format = "/%s";
    private String suffix = "";
    private int timeout = 10;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
