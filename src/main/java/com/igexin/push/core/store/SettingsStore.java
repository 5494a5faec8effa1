package com.igexin.push.core.store;

/** The same key-value records as {@link FileStore}, under the name some callers use. */
public class SettingsStore extends FileStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }
}
