/*
 * Process-wide singleton that clears the SDK's cached client config so it is read again, and
 * counts how often that happened. refresh and the counter share one lock.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.sdk.ConfigManager;

/** Makes the client read its config again (after the push service changed it). */
public final class ConfigRefresher {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ConfigRefresher instance;
    private final Context context;
    private int refreshCount;

    /**
     * Keeps the context of the first getInstance call; contexts passed to later calls are ignored.
     */
    private ConfigRefresher(Context context) {
        this.context = context;
    }

    public static ConfigRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigRefresher.class) {
                if (instance == null) instance = new ConfigRefresher(context);
            }
        }
        return instance;
    }

    public synchronized void refresh() {
        ConfigManager.getInstance().reset();
        // Counts calls since the instance was created, in memory only.
        refreshCount++;
        PushLogger.debug("ConfigRefresher", "config refreshed for " + context.getPackageName());
    }

    public synchronized int getRefreshCount() { return refreshCount; }
}
