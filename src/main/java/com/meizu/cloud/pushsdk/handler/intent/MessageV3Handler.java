/*
 * Handles notification-type push intents (type 2). It matches them, deserialises an MPushMessage
 * extra into a MessageV3, shows it through the NotificationListener and reports show and click
 * statistics. matchesIntent first gates on checkSwitch(0, package) and then requires a specific
 * action and push method. parseIntent delegates to parseMessageV3. onPostHandle casts the parsed
 * object to MessageV3 and reports it as shown. reportClick and reportShow send the same message
 * fields to MessageStatsReporter.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;

public class MessageV3Handler extends NotificationMessageHandler {
    public MessageV3Handler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType(){
        return 2;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationListener notificationListener) {
        // With a null listener nothing is shown and the arrival callback is not fired either.
        if(notificationListener != null) {
            notificationListener.show(messageV3);
            // The callback gets an MzPushMessage converted from the MessageV3, not the MessageV3
            // itself.
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Switch index 0 is checked against the intent's package before any action test, so a
        // closed switch rejects the intent whatever its action; ThroughMessageHandler uses index
        // 1.
        if(!checkSwitch(0, getPackageNameFromIntent(intent))) {
            return false;
        }
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String method = getPushMethod(intent);
            // Both the action and the push method must match; the right action with any other
            // method returns false.
            if(StringDecoder._se_v1("").intern().equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    protected void onPostHandle(Object message) {
        // The cast expects the MessageV3 that parseMessageV3 produces for this handler.
        reportShow((MessageV3) message);
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        // Click and show reports pass identical arguments, including the delayed-report millis;
        // only the reporter method differs.
        MessageStatsReporter.reportNotificationClicked(getContext(),messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    @Override
    protected void reportShow(MessageV3 messageV3) {
        MessageStatsReporter.reportNotificationShown(getContext(),messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        // If the serializable extra is absent, mPushMessage is null and the getTaskId call below
        // throws NullPointerException.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        // The task id comes from the deserialised MPushMessage, while the package and device id
        // come from intent extras through base-class helpers.
        return MessageV3.parse(getPackageNameFromIntent(intent),getDeviceId(intent),
                mPushMessage.getTaskId(),mPushMessage);
    }
}
