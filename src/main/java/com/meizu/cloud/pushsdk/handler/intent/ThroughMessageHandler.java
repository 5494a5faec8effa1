/*
 * Handles pass-through (non-notification) push messages, type 8. matchesIntent gates on
 * checkSwitch(1, package). It then accepts one action when the push method equals a key, or when
 * the method is empty, that key's extra is non-empty and isTargetPackage is false. Failing those,
 * a final comparison of the action decides. parseMessage either hands the raw intent to
 * onIntentMessage and returns null, or builds a MessageV3 from intent extras. onPreHandle casts to
 * MessageV3 and reports stats, and showNotification forwards the through payload to two callback
 * methods.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.rule.StatsEvent;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;

public class ThroughMessageHandler extends BaseMessageHandler {
    public ThroughMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType(){
        return 8;
    }

    protected void handleThroughMessage(MessageV3 messageV3, NotificationListener notificationListener) {
        // Requires a callback, a message and a non-empty payload; the null returned on the
        // raw-intent path stops here with no callback.
        if(getCallback() != null && messageV3 != null && !TextUtils.isEmpty(messageV3.getThroughMessage())) {
            getCallback().onThroughMessage(getContext(), messageV3.getThroughMessage());
            // The same payload is delivered twice: once plain, and once with an extras string
            // serialised by StatsEvent from taskId, seqId, pushTimestamp and deviceId.
            getCallback().onThroughMessageWithExtras(getContext(), messageV3.getThroughMessage(),
                    StatsEvent.newBuilder().taskId(messageV3.getTaskId()).seqId(messageV3.getSeqId())
                            .pushTimestamp(messageV3.getPushTimestamp()).deviceId(messageV3.getDeviceId()).build().serialize());
        }
    }

    @Override
    protected void showNotification(Object message, NotificationListener notificationListener) {
        // Casting null succeeds, so the null from parseMessage reaches handleThroughMessage, which
        // checks for it.
        handleThroughMessage((MessageV3)message, notificationListener);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Switch index 1 is checked first; a closed switch returns false before any action check,
        // including the final comparison.
        if(!checkSwitch(1, getPackageNameFromIntent(intent))) {
            return false;
        }
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String apiName = this.getPushMethod(intent);
            // the same key serves as the expected value and as the extra's name
            String extraKey = StringDecoder._se_v1("").intern();
            if(extraKey.equals(apiName)) {
                return true;
            }else if(TextUtils.isEmpty(getPushMethod(intent))) {
                String content = intent.getStringExtra(extraKey);
                if(!TextUtils.isEmpty(content) && !isTargetPackage(content)) {
                    return true;
                }
            }
        }
        // Reached whenever the checks above did not return true; the result then rests on this
        // action comparison alone.
        String apiName = intent.getAction();
        return StringDecoder._se_v1("").intern().equals(apiName);
    }

    @Override
    protected void onPreHandle(Object message) {
        // A null message from the raw-intent path is passed on and ignored by reportMessage's null
        // check.
        reportMessage((MessageV3)message);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    protected void reportMessage(MessageV3 messageV3) {
        // Reports only when the device id and the task id are both non-empty; a message with no
        // task id is not reported.
        if(messageV3 != null && !TextUtils.isEmpty(messageV3.getDeviceId()) && !TextUtils.isEmpty(messageV3.getTaskId())) {
            // A non-empty package parsed from the payload is reported under that package;
            // otherwise the package from the intent's upload-data field is used.
            String pushPackage = parseMessageField(messageV3.getThroughMessage());
            if(!TextUtils.isEmpty(pushPackage)) {
                MessageStatsReporter.reportThroughMessage(getContext(), pushPackage ,messageV3.getDeviceId(),
                        messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }else {
                MessageStatsReporter.reportThroughMessage(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                        messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }
        }
    }

    protected MessageV3 parseMessage(Intent intent) {
        // Allocated before the action test, so it is discarded on the raw-intent path.
        MessageV3 messageV3 = new MessageV3();
        String method = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(method)) {
            // this action is handed to the callback as the raw intent
            getCallback().onIntentMessage(getContext(), intent);
            // Returning null means reportMessage and handleThroughMessage both skip this intent
            // after the callback has received it.
            return null;
        } else {
            messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            messageV3.setTaskId(getTaskId(intent));
            messageV3.setDeviceId(getDeviceId(intent));
            messageV3.setSeqId(getSeqId(intent));
            messageV3.setPushTimestamp(getPushTimestamp(intent));
            messageV3.setUploadDataPackageName(getPackageNameFromIntent(intent));
            return messageV3;
        }
    }

}
