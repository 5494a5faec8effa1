package com.igexin.base.util;

import android.content.Context;

import java.lang.reflect.Method;

public final class InvokeUtil {

    private InvokeUtil() {
    }

    /** The application's context, looked up from the running activity thread; null when there is none. */
    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getMethod("currentApplication");
            return (Context) current.invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
