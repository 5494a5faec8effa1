package com.getui.gtc.db;

import com.getui.gtc.base.GtcProvider;

/** gtc's cache database: the download records (database) and the stored ids and report times (storage). */
public final class ConfigManager {
    public final CacheTable database = new CacheTable();
    public final IdStorage storage = new IdStorage();

    private ConfigManager() {
        new CacheDatabase().open(GtcProvider.context(), database, storage);
    }

    public static final class Instance {
        private static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager get() {
            return INSTANCE;
        }
    }
}
