/*
 * Plain mutable holder of the calling app's report settings, filled through its public fields or
 * the six-argument constructor.
 */
package com.huawei.hms.scankit.codec;

/**
 * The calling app's settings for the per-call stats (from the bundle the scan call brings).
 */
public class AppInfo {
    public String packageName = "";
    public String appId = "";
    public String appName = "";
    public String appVersion = "";
    public String sdkVersion = "";
    public String serviceName = "";
    public String country = "";
    /**
     * Stays false with the no-argument constructor.
     */
    public boolean reportEnabled;

    public AppInfo() {
    }

    /**
     * appName and country keep their empty defaults, and null arguments are stored as null.
     */
    public AppInfo(String packageName, String appId, String appVersion, String sdkVersion, boolean reportEnabled,
                   String serviceName) {
        this.packageName = packageName;
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.reportEnabled = reportEnabled;
        this.serviceName = serviceName;
    }
}
