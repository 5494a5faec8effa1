package com.vivo.push.sdk;

import com.vivo.push.cache.ClientConfigManagerImpl;

/** The SDK's config state; {@link #reset()} drops the cached client config so it is read again. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        ClientConfigManagerImpl.resetAll();
    }
}
