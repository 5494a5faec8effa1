package com.huawei.updatesdk.service.otaupdate;

// The update session's settings: the service country (GRS lookup) and the store's package name.
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    private volatile String country;
    private volatile String pkgName;

    private OtaUpdateManager() {
    }

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
