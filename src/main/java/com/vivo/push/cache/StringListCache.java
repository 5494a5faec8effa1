/*
 * Process-wide singleton around a list of strings. It is built on the first getInstance call
 * through the holder class, which the class loader initialises once. Four decoded preset strings
 * are kept in a static array.
 */
package com.vivo.push.cache;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;

public final class StringListCache {

    private static final class InstanceHolder {
        private static StringListCache instance = new StringListCache();
    }

    private static String[] presetEntries = {StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern()};

    private ArrayList<String> entries = null;

    private StringListCache() {
        entries = new ArrayList<String>();
    }

    public static StringListCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns a copy, so edits made by the caller never reach the cached list.
     */
    public final ArrayList<String> getEntries() {
        return new ArrayList<String>(entries);
    }

    public final boolean hasEntries() {
        return entries!= null && entries.size() != 0;
    }

}
