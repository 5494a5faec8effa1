package com.huawei.hms.framework.network.grs;

/** App-wide settings of the lookup: the name of the app's route config asset (empty = the default one). */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private volatile String appConfigName = "";

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }

    public void setAppConfigName(String appConfigName) {
        this.appConfigName = appConfigName == null ? "" : appConfigName;
    }
}
