package com.getui.gtc.base.util;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Whether this is the app's main process (the one named after the package). */
    public static boolean isMainProcess() {
        return GtcProvider.context() != null
                && GtcProvider.context().getPackageName().equals(Application.getProcessName());
    }
}
