package com.igexin.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.PushService;

/** The app's context and the push service class the app declares in its manifest. */
public class AppContextHolder {

    public static Context context;
    public static Context appContext;

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = appContext;
        PushConfig.context = appContext;
        PushConfig.appContext = appContext;
        PushConfig.packageName = appContext.getPackageName();
        PushConfig.cacheDir = appContext.getCacheDir().getAbsolutePath() + java.io.File.separator;
    }

    /** The app's push service: the first service in its manifest that is a {@link PushService}, else that class. */
    public Class getServiceClass(Context ctx) {
        Class<?> declared = findDeclaredService(ctx, PushService.class);
        return declared != null ? declared : PushService.class;
    }

    /** The first service in the app's manifest whose class is the given one or extends it; null when there is none. */
    public static Class<?> findDeclaredService(Context ctx, Class<?> base) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> cls = Class.forName(service.name);
                        if (base.isAssignableFrom(cls)) {
                            return cls;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** The app's label; "" when it has none. */
    public static String getAppName(Context ctx) {
        try {
            ApplicationInfo app = ctx.getApplicationInfo();
            CharSequence label = ctx.getPackageManager().getApplicationLabel(app);
            return label == null ? "" : label.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    public static final class Holder {
        public static AppContextHolder getInstance() {
            return INSTANCE;
        }
    }

    /** The same provider as {@link com.igexin.push.core.OperatorProvider}. */
    public static final class OperatorProvider {
        public static com.igexin.push.core.OperatorProvider getInstance() {
            return com.igexin.push.core.OperatorProvider.getInstance();
        }
    }
}
