/*
 * Opens a named private preferences file and logs each of its entries at debug level. init must
 * come first; dump does nothing until it has run.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Opens a preferences file by name and dumps it to the log (debug). */
public final class SharedPreferencesHelper {
    private SharedPreferences prefs;
    private String name;

    public void init(Context context, String name) {
        // A null or empty name falls back to the push preferences file.
        this.name = name == null || name.isEmpty() ? PushPreferences.NAME : name;
        prefs = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    public void dump() {
        if (prefs == null) return;
        // Each entry is logged as name: key=value, e.g. com.vivo.push_preferences: retry=3.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            PushLogger.debug("SharedPreferencesHelper", name + ": " + e.getKey() + "=" + e.getValue());
        }
    }
}
