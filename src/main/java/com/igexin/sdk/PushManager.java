package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The app's entry to the push client. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The version of the app the client runs in ("" when unknown). */
    public String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable t) {
            return "";
        }
    }
}
