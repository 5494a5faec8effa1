package com.vivo.push;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.push.util.PushLogger;

/**
 * A direct channel to the push service app: a ContentProvider call on the authority named by the caller.
 * Unavailable when no such provider is installed; then callers fall back to intents.
 */
public final class PushChannel {
    public static final String METHOD_SEND = "send";

    private final Context context;
    private final String authority;
    private final boolean available;

    private PushChannel(Context context, String authority) {
        this.context = context;
        this.authority = authority;
        boolean ok = false;
        if (context != null && !TextUtils.isEmpty(authority)) {
            try {
                ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
                ok = info != null;
            } catch (Exception e) {
                ok = false;
            }
        }
        this.available = ok;
    }

    public static PushChannel create(Context context, String authority) {
        return new PushChannel(context, authority);
    }

    public boolean isAvailable() {
        return available;
    }

    /** Hands the bundle to the service; true when it took it. */
    public boolean send(Bundle bundle) {
        if (!available) return false;
        try {
            Bundle result = context.getContentResolver().call(Uri.parse("content://" + authority), METHOD_SEND, null, bundle);
            return result != null;
        } catch (Exception e) {
            PushLogger.logException("PushChannel", "send failed", e);
            return false;
        }
    }
}
