package com.igexin.push.core;

/** Names of the client's own components. */
public final class CoreConstants {

    /** The push service the client ships; an app may declare its own subclass instead. */
    public static final String DEFAULT_SERVICE_CLASS = com.igexin.sdk.PushService.class.getName();

    /** The intent service the app extends to receive the client's messages. */
    public static final String INTENT_SERVICE_CLASS = com.igexin.sdk.GTIntentService.class.getName();

    public static final String defaultOperatorName = DEFAULT_SERVICE_CLASS;

    private CoreConstants() {
    }
}
