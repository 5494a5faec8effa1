/*
 * Delivers pass-through push messages straight to the callback without showing or reporting
 * anything: matchesIntent accepts one action and push-method pair, parseIntent builds the
 * MessageV3, and showNotification forwards it to onPassThroughMessage.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;

public class PassThroughHandler extends BaseMessageHandler {

    public PassThroughHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 131072;
    }

    protected void dispatchMessage(MessageV3 message, NotificationListener callback){
        // A null callback or null message is silently ignored.
        if(this.getCallback() != null && message != null){
            this.getCallback().onPassThroughMessage(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }

    @Override
    protected void showNotification(Object o,NotificationListener callback) {
        dispatchMessage((MessageV3)o,callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the push method must equal fixed strings; otherwise the intent is
        // not matched.
        if(StringDecoder._se_v1("").intern().equals(action)){
            String cmd = getPushMethod(intent);
            if (StringDecoder._se_v1("").intern().equals(cmd)){
                return true;
            }
        }

        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    protected MessageV3 parseMessage(Intent intent) {
        // A non-empty string extra is parsed with MessageParser; otherwise the parcelable extra is
        // returned, or null when absent, which dispatchMessage ignores.
        String messageString = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if(!TextUtils.isEmpty(messageString)){
            return MessageParser.parse(messageString);
        }
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
