/*
 * Keeps the application context of whatever context setContext gets, and resolves resource names
 * against that package. Lookups before setContext give 0 or "" and never throw.
 */
package com.huawei.hms.utils;

import android.content.Context;

/** Looks up the app's resources by name; {@link #setContext} must be called first. */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getIdentifier(String name, String type) {
        // A missing context or a null or empty name gives 0, which is also what
        // Resources.getIdentifier returns for an unknown name.
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static String getString(String name) {
        int id = getStringId(name);
        // An id of 0 maps to an empty string, so an unknown name cannot be told apart from a
        // string that is empty.
        return id == 0 ? "" : context.getString(id);
    }
}
