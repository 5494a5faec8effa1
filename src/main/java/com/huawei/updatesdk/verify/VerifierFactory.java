/*
 * Hands out a verifier for a key, caching one instance per non-empty key, while an empty key gets
 * a new uncached ServiceVerifier on every call.
 */
package com.huawei.updatesdk.verify;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VerifierFactory {
    private static final Map<String, BaseVerifier> cache = new ConcurrentHashMap<>();

    public static BaseVerifier getProvider(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ServiceVerifier();
        }
        if (cache.containsKey(str)) {
            return (BaseVerifier) cache.get(str);
        }
        // One particular key maps to DefaultVerifier; every other non-empty key maps to
        // ServiceVerifier.
        cache.put(str, StringDecoder.decode("").intern().equals(str) ? new DefaultVerifier() : new ServiceVerifier());
        return (BaseVerifier) cache.get(str);
    }
}
