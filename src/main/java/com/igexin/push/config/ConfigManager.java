package com.igexin.push.config;

import com.igexin.base.api.SharedPreferencesManager;

/** Keeps the config the server sent (and the values it set) in the client's config preferences. */
public final class ConfigManager {

    public static final String PREFS_NAME = "push_client_config";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_IDC = "idc";
    public static final String KEY_PERIOD = "period";
    public static final String KEY_HEARTBEAT = "heartbeat";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public final void save(String key, Object value) {
        SharedPreferencesManager.get(PREFS_NAME).saveParam(key, value);
    }
}
