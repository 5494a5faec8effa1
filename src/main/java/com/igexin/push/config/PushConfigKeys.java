package com.igexin.push.config;

/** Log prefixes of the client's parts. */
public final class PushConfigKeys {

    public static final String PREFIX = "";
    public static final String LOG_PREFIX = "";

    private PushConfigKeys() {
    }
}
