/*
 * Passes the context straight to DeviceInfo.getNetworkType and returns what it gives, keeping no
 * state.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

/**
 * The active network's type name.
 */
public final class NetworkTypeUtil {
    private NetworkTypeUtil() {
    }

    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkType(context);
    }
}
