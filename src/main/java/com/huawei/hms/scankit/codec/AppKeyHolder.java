package com.huawei.hms.scankit.codec;

/**
 * The app key the request signature is made with.
 */
public final class AppKeyHolder {
    private AppKeyHolder() {
    }

    public static String getAppKey() {
        return AppContext.getAppId();
    }
}
