package com.huawei.hms.framework.network.grs;

import android.content.Context;

/** Static form of {@link GrsClient}: one client set up by {@link #grsSdkInit} and used by the lookups. */
public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    /** Sets up the lookup for the app and countries; 0 on success, -1 on bad arguments. */
    public static int grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            return -1;
        }
        client = new GrsClient(context, grsBaseInfo);
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? null : current.synGetGrsUrl(serviceName, key);
    }
}
