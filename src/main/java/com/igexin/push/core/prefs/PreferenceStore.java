package com.igexin.push.core.prefs;

import com.igexin.push.core.store.FileStore;

/** The client's key-value records ({@link FileStore}) under the name the command handler uses. */
public class PreferenceStore extends FileStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public final void put(String key, Object value) {
        putValue(key, value);
    }
}
