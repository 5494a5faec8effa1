/*
 * Process-wide store for push integer settings that works before a context exists. Values go to an
 * in-memory map. Once init supplies a context, they are copied into a private preferences file,
 * and reads come from that file from then on. All methods share the instance lock.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The push area's own preferences (retry settings etc.); in memory until {@link #init} gives it a context. */
public final class PushPreferences {
    private static final PushPreferences INSTANCE = new PushPreferences();
    public static final String NAME = "com.vivo.push_preferences";
    private SharedPreferences prefs;
    /**
     * Receives every putInt, both before and after init.
     */
    private final Map<String, Integer> memory = new HashMap<String, Integer>();

    private PushPreferences() {
    }

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first call with a non-null context takes effect; later calls are ignored.
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            if (!memory.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                // Values written before init overwrite whatever the file already held for the same
                // keys.
                for (Map.Entry<String, Integer> e : memory.entrySet()) editor.putInt(e.getKey(), e.getValue());
                editor.apply();
            }
        }
    }

    public synchronized void putInt(String key, int value) {
        memory.put(key, value);
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    public synchronized int getInt(String key, int def) {
        // After init the file is the source, so a key set only in an earlier run still returns its
        // stored value.
        if (prefs != null) return prefs.getInt(key, def);
        Integer v = memory.get(key);
        return v == null ? def : v;
    }
}
