/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, or its
 * type. A null context, a missing service or a runtime failure all count as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /** No network / unknown. */
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Catches RuntimeException, such as a SecurityException when the network-state permission
        // is missing, and returns null.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or {@link #TYPE_NONE}. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected also gives TYPE_NONE.
        return info == null || !info.isConnected() ? TYPE_NONE : info.getType();
    }
}
