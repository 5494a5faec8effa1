/*
 * Forwards the push switches to the provider set on AssistManager, and does nothing when none is
 * set or it reports no support. The provider is looked up again on every call, so one set later
 * takes effect at once.
 */
package com.igexin.assist.sdk;

import android.content.Context;

/** Passes the client's push switches on to the phone maker's channel, when there is one. */
public final class AssistPushManager {

    private static final AssistPushManager INSTANCE = new AssistPushManager();

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    private static BrandProvider provider() {
        BrandProvider provider = AssistManager.getInstance().brandProvider;
        // A provider whose isSupport returns false is treated the same as no provider.
        return provider != null && provider.isSupport() ? provider : null;
    }

    public final void turnOffPush(Context context) {
        BrandProvider provider = provider();
        if (provider != null) {
            provider.turnOffPush(context);
        }
    }

    public final void setSilentTime(Context context, int startHour, int duration) {
        BrandProvider provider = provider();
        if (provider != null) {
            provider.setSilentTime(context, startHour, duration);
        }
    }
}
