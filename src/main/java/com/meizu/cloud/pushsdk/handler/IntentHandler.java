package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** One handler of the push service's intents: its message type, whether it takes an intent, and the handling. */
public interface IntentHandler {
    int getMessageType();

    boolean matchesIntent(Intent intent);

    boolean handleIntent(Intent intent);
}
