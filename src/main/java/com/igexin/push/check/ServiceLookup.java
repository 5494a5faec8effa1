package com.igexin.push.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

/** Finds the manifest entry of a service of this app. */
final class ServiceLookup {

    private ServiceLookup() {
    }

    /** first: the service's ServiceInfo (null when the manifest lacks it); second: the lookup's error, if any. */
    static Pair<Object, Throwable> find(Context context, Class<?> serviceClass) {
        try {
            return Pair.<Object, Throwable>create(context.getPackageManager()
                    .getServiceInfo(new ComponentName(context, serviceClass), PackageManager.GET_META_DATA), null);
        } catch (Throwable t) {
            return Pair.<Object, Throwable>create(null, t);
        }
    }
}
