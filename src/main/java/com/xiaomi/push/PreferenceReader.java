package com.xiaomi.push;

import android.content.Context;

/** Reads stored values from the app's preferences. */
public final class PreferenceReader {

    private final Context context;

    private PreferenceReader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferenceReader of(Context context) {
        return new PreferenceReader(context);
    }

    // The long stored under key in the preferences file name, 0 when none.
    public final long getLong(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
