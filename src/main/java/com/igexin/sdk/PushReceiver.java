package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.feedback.FeedbackIntentHandler;

/** Takes the intents addressed to the app's push client (message feedback) and reports them. */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            FeedbackIntentHandler.handleFeedbackIntent(intent);
        }
    }
}
