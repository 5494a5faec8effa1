/*
 * A class loader for a module's dex file that reverses the usual parent-first delegation: class
 * names outside two prefixes are sought in its own dex before the parent, while names under either
 * prefix go straight to the parent.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import dalvik.system.DexClassLoader;

public final class DexModuleClassLoader extends DexClassLoader {
    private static final String LOG_TAG = "";

    public DexModuleClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        // Passing null as the native library search path means this loader adds no native library
        // directories of its own.
        super(dexPath, optimizedDirectory, null, parent);
    }

    // Looks in its own dex first, except for the two excluded prefixes, then falls back to the parent.
    @Override
    protected final Class<?> loadClass(String className, boolean resolveClass) throws ClassNotFoundException {
        if (!className.startsWith(StringDecoder._se_v1("").intern())) {
            if (!className.startsWith(StringDecoder._se_v1("").intern())) {
                try {
                    return findClass(className);
                } catch (ClassNotFoundException e) {
                    // A miss in its own dex is only logged; control then falls to the parent, so
                    // ClassNotFoundException reaches the caller only if the parent also fails.
                    Log.w(LOG_TAG, StringDecoder._se_v1("").intern() + className);
                }
                return super.loadClass(className, resolveClass);
            }
        }
        return super.loadClass(className, resolveClass);
    }
}
