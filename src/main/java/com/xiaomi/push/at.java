package com.xiaomi.push;

import android.content.Context;

/** Reads stored values from the app's preferences. */
public final class at {

    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext();
    }

    public static at a(Context context) {
        return new at(context);
    }

    // The long stored under key in the preferences file name, 0 when none.
    public final long a(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
