package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

/**
 * Device and app values that go into an upload request.
 */
public final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    private volatile Context context;

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The app version, or empty when the channel doesn't want it. */
    public String resolve(boolean include) {
        return include ? AppContext.getAppVersion() : "";
    }

    /** Model and brand of the device. */
    public Pair<String, String> resolvePair(String channel, String type) {
        return new Pair<>(Build.MODEL, Build.BRAND);
    }

    public String resolveLabel(String channel, String type) {
        return SystemInfo.getVersionName(context);
    }

    public ScanValue resolveScanValue(String tag, String type) {
        return new ScanValue(ScanValue.Type.NONE, "");
    }

    public String resolveText(String tag, String type) {
        return CacheHelper.getText(tag, type);
    }

    public String buildRecordData(String tag, String type) {
        return AppContext.getDevice();
    }

    public String buildEventData(String type, String tag) {
        return tag + type;
    }
}
