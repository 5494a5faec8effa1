package com.huawei.hms.feature;

import android.content.Context;

/** Holds the application context the dynamic modules (scan kit, ...) run with. */
public final class DynamicModuleInitializer {
    private static volatile Context sContext;

    private DynamicModuleInitializer() {
    }

    public static void initializeModule(Context context) {
        sContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getContext() {
        return sContext;
    }
}
