/*
 * Handles intents that carry a plain string. matchesIntent checks the action and the push method,
 * parseIntent pulls one string extra, and showNotification hands that string to the callback's
 * onStringMessage. No state is stored.
 */
package com.meizu.cloud.pushsdk.handler.statuses;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;

public class StringMessageHandler extends BaseMessageHandler {

    public StringMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the status handlers in this package.
        return 16384;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the push method must equal their expected constants; a null action
        // simply fails the first test.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String pushMethod = this.getPushMethod(intent);
            if (StringDecoder._se_v1("").intern().equals(pushMethod)) {
                return true;
            }
        }

        return false;
    }

    protected String parseString(Intent intent) {
        // Returns null when the extra is absent, and notifyString then skips the callback.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseString(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyString((String)object, listener);
    }

    protected void notifyString(String value, NotificationListener listener) {
        if (this.getCallback() != null) {
            if (value != null) {
                this.getCallback().onStringMessage(this.getContext(), value);
            }
        }
    }

}
