/*
 * Lazily creates one process-wide manager and, on request, one shared pending intent sender, each
 * guarded by the class or instance lock.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.intent.message.PendingIntentSender;

/** Holds the push SDK's long-lived components; the pending intent sender is made on first use. */
public class PushComponentManager {
    private static PushComponentManager instance;
    private final Context context;
    private PendingIntentSender pendingIntentSender;

    private PushComponentManager(Context context) {
        // Keeps the application context, so the singleton holds no activity or service.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushComponentManager getInstance(Context context) {
        // Only the first caller's context is used; later ones are ignored.
        if (instance == null) {
            instance = new PushComponentManager(context);
        }
        return instance;
    }

    public synchronized PendingIntentSender getPendingIntentSender() {
        if (pendingIntentSender == null) {
            pendingIntentSender = new PendingIntentSender(context);
        }
        return pendingIntentSender;
    }
}
