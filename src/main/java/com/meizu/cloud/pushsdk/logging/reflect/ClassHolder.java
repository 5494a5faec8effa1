/*
 * Wraps either a Class or a class name that is resolved on first use, and hands out method and
 * constructor invokers bound to this holder. Names resolved by get are cached for the whole
 * process, so holders for the same name load the class once.
 */
package com.meizu.cloud.pushsdk.logging.reflect;

import java.util.HashMap;

/** Holds a class (or its name, loaded lazily) and hands out method and constructor invokers on it. */
public class ClassHolder {
    /**
     * Shared by all holders and guarded by synchronizing on the map itself; only get reads or
     * writes it.
     */
    private static final HashMap<String, Class<?>> classCache = new HashMap<String, Class<?>>();
    private final String className;
    private Class<?> clazz;

    private ClassHolder(String className) {
        this.className = className;
    }

    private ClassHolder(Class<?> clazz) {
        this.clazz = clazz;
        this.className = clazz.getName();
    }

    public static ClassHolder forName(String className) {
        return new ClassHolder(className);
    }

    public static ClassHolder forClass(Class<?> clazz) {
        return new ClassHolder(clazz);
    }

    public static ClassHolder forObject(Object object) {
        return new ClassHolder(object.getClass());
    }

    /**
     * Returns the held class at once when it is set. Otherwise the cache is checked, Class.forName
     * loads the class on a miss, and the result is stored. A ClassNotFoundException propagates
     * with nothing cached, so a later call tries again.
     */
    public Class<?> get() throws ClassNotFoundException {
        if (clazz != null) {
            return clazz;
        }
        synchronized (classCache) {
            Class<?> cached = classCache.get(className);
            if (cached == null) {
                cached = Class.forName(className);
                classCache.put(className, cached);
            }
            clazz = cached;
        }
        return clazz;
    }

    public MethodInvoker method(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }

    public ConstructorInvoker constructor(Class<?>... paramTypes) {
        return new ConstructorInvoker(this, paramTypes);
    }
}
