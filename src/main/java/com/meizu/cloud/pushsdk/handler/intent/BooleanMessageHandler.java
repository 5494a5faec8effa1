/*
 * Recognises boolean-type push intents (message type 32), turns their extras into a Boolean and
 * passes it to the callback. matchesIntent accepts one action outright, or a second action only
 * when a given string extra is empty. parseIntent reads a boolean extra and two string extras and
 * decides the result from them. showNotification casts the parsed object back to Boolean and hands
 * it to handleBooleanMessage. A true result also overwrites the package's stored string value, the
 * same store that StringMessageHandler writes.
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

public class BooleanMessageHandler extends BaseMessageHandler {
    public BooleanMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Type code for this handler; the string, through and V3 handlers use 16, 8 and 2.
        return 32;
    }

    protected void handleBooleanMessage(Boolean value, NotificationListener notificationListener) {
        // With no callback set, the parsed value is dropped without any other effect.
        if(getCallback()!=null) {
            getCallback().onBooleanMessage(getContext(), value);
        }
    }

    @Override
    protected void showNotification(Object message, NotificationListener notificationListener) {
        // The cast relies on parseIntent here returning a Boolean; another object type would throw
        // ClassCastException.
        handleBooleanMessage((Boolean)message, notificationListener);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String method = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(method)) {
            return true;
        }

        method = intent.getAction();
        // For this action the extra must be missing or empty; TextUtils.isEmpty treats null as
        // empty. Any other action falls through to false.
        if(StringDecoder._se_v1("").intern().equals(method) && TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
            return true;
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseBooleanExtra(intent);
    }

    protected Boolean parseBooleanExtra(Intent intent) {
        // A missing boolean extra reads as false.
        boolean state = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        final String subMessage = intent.getStringExtra(StringDecoder._se_v1("").intern());
        final String pushPackage = intent.getStringExtra(StringDecoder._se_v1("").intern());

        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                + state + StringDecoder._se_v1("").intern() + subMessage + StringDecoder._se_v1("").intern() + pushPackage);
        // False only when all three hold: a sub-message is present, state is false and the push
        // package is empty, e.g. state=false, subMessage="x", pushPackage=null. state=true, an
        // empty subMessage or a non-empty pushPackage each lead to true. The false path leaves the
        // stored value untouched.
        if(!TextUtils.isEmpty(subMessage)&& !state&&TextUtils.isEmpty(pushPackage))
        {
            return false;
        }

        // clear the stored value for this package
        PackageUtils.saveStringValue(getContext(), "", getContext().getPackageName());
        return true;
    }

}
