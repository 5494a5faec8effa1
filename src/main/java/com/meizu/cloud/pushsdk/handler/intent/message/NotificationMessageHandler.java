/*
 * Handles push intents that carry a MessageV3 notification message. matchesIntent accepts an
 * intent only when both its action and the push method from getPushMethod equal fixed decoded
 * strings. parseIntent and parseMessageV3 read the MessageV3 parcelable extra, and
 * showNotification hands that message to a listener. The pre-handle hook only logs through
 * reportClick, the post-handle hook sends shown statistics through reportShow, and getActionType
 * returns 0 from computeDisplayStatus. Each hook casts the message object to MessageV3, so it must
 * be the value parseIntent returned.
 */
package com.meizu.cloud.pushsdk.handler.intent.message;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.MessageV3Handler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;

public class NotificationMessageHandler extends MessageV3Handler {

    public NotificationMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }


    @Override
    public int getMessageType() {
        // Fixed type code that identifies this handler; SystemMessageHandler returns 524288
        // instead.
        return 8192;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationListener notificationListener) {
        // With a null listener the message is neither shown nor dispatched; otherwise it is shown
        // first and only then passed to dispatchMessage.
        if(notificationListener != null){
            notificationListener.show(messageV3);
            dispatchMessage(messageV3);
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG,StringDecoder._se_v1("").intern());
        String handledAction = StringDecoder._se_v1("").intern();
        String action = intent.getAction();
        // The decoded constant is the receiver of equals, so an intent without an action simply
        // fails the match.
        if(handledAction.equals(action)){
            String pushMethod = getPushMethod(intent);
            if(StringDecoder._se_v1("").intern().equals(pushMethod)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreHandle(Object message) {
        // The click hook here only writes an error-level log entry and sends nothing to
        // MessageStatsReporter.
        reportClick((MessageV3) message);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    protected void onPostHandle(Object message) {
        reportShow((MessageV3) message);
    }

    @Override
    protected int getActionType(Object message) {
        return computeDisplayStatus((MessageV3) message);
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
    }

    @Override
    protected void reportShow(MessageV3 messageV3) {
        // Passes the message's upload package name, device id, task id, sequence id, push
        // timestamp and delayed-report millis to reportNotificationShown.
        MessageStatsReporter.reportNotificationShown(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected int computeDisplayStatus(MessageV3 messageV3) {
        return 0;
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        String messageKey = StringDecoder._se_v1("").intern();
        return intent.getParcelableExtra(messageKey);
    }
}
