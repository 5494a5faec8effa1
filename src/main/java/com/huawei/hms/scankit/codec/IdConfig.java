package com.huawei.hms.scankit.codec;

/**
 * The device ids read once and kept for the reports.
 */
public class IdConfig {
    private String androidId = "";

    private String metaDataId = "";

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMetaDataId() {
        return metaDataId;
    }

    public void setMetaDataId(String metaDataId) {
        this.metaDataId = metaDataId;
    }
}
