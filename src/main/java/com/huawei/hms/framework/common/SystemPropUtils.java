/*
 * Looks up a static method taking two Strings on the named class and calls it with the key and the
 * default. Any null argument, reflection failure or non-String result returns the default.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

/** Reads a system property through a (hidden) properties class by reflection. */
public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    public static String getProperty(String methodName, String key, String className, String defaultValue) {
        if (methodName == null || key == null || className == null) {
            return defaultValue;
        }
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, defaultValue);
            return value instanceof String ? (String) value : defaultValue;
        } catch (Exception | LinkageError e) {
            return defaultValue;
        }
    }
}
