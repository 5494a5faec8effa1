/*
 * Handles string-type push intents (type 16). matchesIntent accepts one action outright, or a
 * second action when a particular string extra is non-empty. parseStringExtra reads a string
 * extra, saves it for the app's own package and resets the stored int value to 0. showNotification
 * casts the result to String and passes it to the callback through handleStringMessage.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class StringMessageHandler extends BaseMessageHandler {
    public StringMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 16;
    }

    @Override
    protected void showNotification(Object message, NotificationListener notificationListener) {
        // parseIntent here returns a String, possibly null, so the cast cannot fail for its
        // output.
        handleStringMessage((String)message, notificationListener);
    }

    protected void handleStringMessage(String stringExtra, NotificationListener notificationListener) {
        // With no callback set, the string is dropped.
        if(getCallback() != null) {
            getCallback().onStringMessage(getContext(), stringExtra);
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String method = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(method)) {
            return true;
        }
        method = intent.getAction();
        // The second action needs a non-empty extra; null or "" fail the check and end in false.
        if(StringDecoder._se_v1("").intern().equals(method) && !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
            return true;
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStringExtra(intent);
    }

    protected String parseStringExtra(Intent intent) {
        // subMessage is null when the extra is absent; it is passed to the store and returned
        // unchanged.
        String subMessage = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // store the received value and reset the stored counter for this package
        PackageUtils.saveStringValue(getContext(), subMessage, getContext().getPackageName());
        // Both writes happen before the value is returned, so the store is updated even if no
        // callback is set.
        PackageUtils.saveIntValue(getContext(), 0, getContext().getPackageName());
        return subMessage;
    }
}
