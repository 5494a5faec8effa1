/*
 * Static accessors over the singleton AppBridge.Config. Reads and writes go straight to its
 * volatile fields, so a value set here is seen by all threads, and one fixed 5 MB figure serves
 * all three storage getters.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.feature.DynamicModuleInitializer;

/**
 * Static view of the app's identity kept in {@link AppBridge} and the storage limits of the records.
 */
public final class AppContext {
    private static final int MAX_FILE_SIZE_MB = 5;

    private AppContext() {
    }

    private static AppBridge.Config config() {
        return AppBridge.getInstance().getConfig();
    }

    public static Context getContext() {
        Context context = config().context;
        // Falls back to the dynamic module's context while Config.init has not stored one.
        return context != null ? context : DynamicModuleInitializer.getContext();
    }

    public static void setAppId(String appId) {
        config().appId = appId;
    }

    public static void setLastAppId(String lastAppId) {
        config().lastAppId = lastAppId;
    }

    /** The running app version the records are filed under. */
    public static String getContextId() {
        return config().appId;
    }

    public static String getAppId() {
        // Reads the category set through Config.setCategory, not the appId field.
        return config().category;
    }

    public static String getAppVersion() {
        return config().appId;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getDevice() {
        // Stays empty until Config.setDeviceInfo is called.
        return config().deviceInfo;
    }

    public static int getStorageLimit() {
        return MAX_FILE_SIZE_MB;
    }

    public static int getMaxFileSizeMb() {
        return MAX_FILE_SIZE_MB;
    }

    public static int getMaxDataSizeMb() {
        return MAX_FILE_SIZE_MB;
    }
}
