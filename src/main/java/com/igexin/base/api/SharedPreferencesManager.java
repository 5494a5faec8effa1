/*
 * Keeps one manager per preference-file name, created on first request. Each manager opens its
 * file in private mode through whichever context is available at the moment of the call. Reads
 * return the stored object as it is, or a default. Writes pick the typed setter from the value's
 * runtime class and otherwise store text. While neither context is set, reads give the default and
 * writes do nothing.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;

import java.util.HashMap;
import java.util.Map;

/** Named preference files of the client; values are kept as strings, numbers or booleans. */
public final class SharedPreferencesManager {

    /**
     * Only the synchronized get touches this map, so concurrent requests for one name share a
     * single manager.
     */
    private static final Map<String, SharedPreferencesManager> INSTANCES = new HashMap<>();

    private final String name;

    private SharedPreferencesManager(String name) {
        this.name = name;
    }

    public static synchronized SharedPreferencesManager get(String name) {
        SharedPreferencesManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new SharedPreferencesManager(name);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    private SharedPreferences prefs() {
        // AppContextHolder.appContext takes priority over PushConfig.context, and null from both
        // means no file can be opened.
        Context context = AppContextHolder.appContext != null ? AppContextHolder.appContext : PushConfig.context;
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, or the default (also when there is no context yet). */
    public Object getParam(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(key)) {
            return defaultValue;
        }
        // getAll keeps the type the value was stored with, so after saveParam(key, 5) this returns
        // an Integer.
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text and is read back as
            // a String. A null value goes to putString as null, which the editor treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
