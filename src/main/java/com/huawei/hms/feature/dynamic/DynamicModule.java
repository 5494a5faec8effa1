package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module bundles known to the app. The local side is what the app registered for its own bundled modules;
 * the remote side would come from the module service of the phone (a host), so it is a plain registry that
 * the module service / tests feed.
 */
public final class DynamicModule {
    private static final Map<String, Bundle> LOCAL = new ConcurrentHashMap<>();
    private static final Map<String, Bundle> REMOTE = new ConcurrentHashMap<>();

    private DynamicModule() {
    }

    /** Picks the bundle (remote or local) of a module. */
    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    public static void putLocalModuleInfo(String moduleName, Bundle bundle) {
        LOCAL.put(moduleName, bundle);
    }

    public static void putRemoteModuleInfo(String moduleName, Bundle bundle) {
        if (bundle == null) {
            REMOTE.remove(moduleName);
        } else {
            REMOTE.put(moduleName, bundle);
        }
    }

    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        Bundle bundle = LOCAL.get(moduleName);
        return bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        Bundle bundle = REMOTE.get(moduleName);
        if (bundle == null) {
            throw new LoadingException("no remote module info: " + moduleName);
        }
        return new Bundle(bundle);
    }
}
