package com.igexin.assist.sdk;

/** The phone maker's push channel in use, if any (none unless the app sets one). */
public final class AssistManager {

    private static final AssistManager INSTANCE = new AssistManager();

    public BrandProvider brandProvider;

    public static AssistManager getInstance() {
        return INSTANCE;
    }
}
